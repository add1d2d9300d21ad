/*
 * Builds the Engine's model from what its XmlManager has parsed, making new objects instead of
 * handing out the parsed ones. createFile makes one File for each config-file reference. For each
 * of that file's arguments, it adds a RefParameter copy, bound to the file, for every parsed ref
 * parameter with the same name. createRefModes copies each mode with only its added parameters and
 * attaches its pdsc description. Each method ends by passing complete new lists to the engine.
 */
package com.st.ipmodeconfigmanager.engine;

import com.st.ipmodeconfigmanager.xmlManager.ipconfig.Argument;
import com.st.ipmodeconfigmanager.xmlManager.ipconfig.RefConfigFile;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.Parameter;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.PossibleValue;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefMode;
import com.st.ipmodeconfigmanager.xmlManager.ipmode.RefParameter;

import java.util.ArrayList;
import java.util.List;

public class Factory {

    /**
     * Supplies the XmlManager to read from and receives the built lists.
     */
    private Engine engine;

    public Factory(Engine engine){
        this.engine = engine;
    }


    /**
     * Copies only parameters whose isAdded is true, and each copy is a new Parameter carrying just
     * the name. A null comment is not copied, which leaves the new mode's default in place.
     */
    public void createRefModes() {

        List<RefMode> reflist = new ArrayList<>();

        for( RefMode refmode: engine.getXmlManager().getListOfRefMode()){

            RefMode refMode=new RefMode(refmode.getName());

            if(refmode.getComment()!=null){
                refMode.setComment(refmode.getComment());
            }

            if(refmode.getConfigForModeList().size()>0){
                for(RefMode.ConfigForMode configForMode:refmode.getConfigForModeList()){
                    refMode.addConfigForMode(configForMode);
                } 
            }
            

            for(Parameter param : refmode.getParameters()){
            
                if(param.isAdded()){
                    Parameter parameter = new Parameter(param.getName());
                    refMode.getParameters().add(parameter);
                }
        
            }
            // Description of the mode taken from the pdsc file
            String strDescrip= engine.getXmlManager().getPdscDescription(refmode.getName());

            if(strDescrip!=null){refMode.setDescription(strDescrip);}

            reflist.add(refMode);

        }
        engine.setRefModesList(reflist);
        
    }


    /**
     * A ref parameter used by several config files gets one copy per File. Example: an argument
     * "X" in files F1 and F2 gives two entries named "X", and Engine.getRefParameter("X") then
     * returns F1's.
     */
    public void createFile() {
        List<File> reffilelist = new ArrayList<>();
        List<RefParameter> refparameterlist = new ArrayList<>();

        for(RefConfigFile refconfigfile : engine.getXmlManager().getListOfRefConfigFile()){

            File file = new File(refconfigfile.getName(), refconfigfile.getFile().getName(), refconfigfile.getFile().getCategory());
            reffilelist.add(file);

            for(Argument argument : refconfigfile.getArguments()){

                for(RefParameter refparameter : engine.getXmlManager().getListOfRefParameter()){

                    if(refparameter.getName().equals(argument.getName())){
                        RefParameter refParameter = new RefParameter(refparameter.getName(), refparameter.getComment(), refparameter.getType(), file);

                            if((refparameter.getParameterDescription())!=null){
                                refParameter.setParameterDescription(refparameter.getParameterDescription());}

                                if((refparameter.getGroup())!=null){
                                    refParameter.setGroup(refparameter.getGroup());
                                }

                                if(refparameter.getTabName()!=null){
                                    refParameter.setTabName(refparameter.getTabName());
                                }

                                refParameter.setVisible(refparameter.isVisible());

                                refParameter.setFile(file);

                                // The type decides which limits are copied. "integer" uses
                                // setMinValue/setMaxValue, "hex" uses setMinHex/setMaxHex, and
                                // "Array" copies size, separator and element type. Empty or null
                                // limits are skipped. A null type throws NullPointerException
                                // here.
                                if(refparameter.getType().contentEquals("integer")){
                                    if((refparameter.getMinValue()!=null) && (!refparameter.getMinValue().equals(""))){
                                        refParameter.setMinValue(refparameter.getMinValue());
                                    }

                                    if((refparameter.getMaxValue()!=null) && (!refparameter.getMaxValue().equals(""))){
                                        refParameter.setMaxValue(refparameter.getMaxValue());
                                    }
                                }

                                else if(refparameter.getType().contentEquals("hex")){
                                    if((refparameter.getMinValue()!=null) && (!refparameter.getMinValue().equals(""))){
                                        refParameter.setMinHex(refparameter.getMinValue());
                                    }

                                    if((refparameter.getMaxValue()!=null) && (!refparameter.getMaxValue().equals(""))){
                                        refParameter.setMaxHex(refparameter.getMaxValue());
                                    }
                                }

                                else if(refparameter.getType().contentEquals("Array")){
                                    if((refparameter.getM_sArraySize()!=null) && (!refparameter.getM_sArraySize().equals(""))){
                                        refParameter.setM_sArraySize(refparameter.getM_sArraySize());
                                    }

                                    if((refparameter.getSeparator()!=null) && (!refparameter.getSeparator().equals(""))){
                                        refParameter.setSeparator(refparameter.getSeparator());
                                    }

                                    if((refparameter.getArrayTypeElement()!=null) && (!refparameter.getArrayTypeElement().isEmpty())){
                                        refParameter.setArrayTypeElement(refparameter.getArrayTypeElement());
                                    }
                                }

                                // The list is new, but the PossibleValue objects in it are the
                                // same ones the parsed parameter holds.
                                if(refparameter.getM_PossibleValueList()!=null){
                                    for(PossibleValue value : refparameter.getM_PossibleValueList()){
                                        refParameter.getPossibleValues().add(value);
                                    }
                                }
        
                                if(refparameter.getDefaultValue()!=null){
                                     refParameter.setDefaultValue(refparameter.getDefaultValue());
                                }

                                if(refparameter.getComment()!=null){
                                    refParameter.setComment(refparameter.getComment());
                                }

                         refparameterlist.add(refParameter);

                    }
                }
            }
        }
     // The file list is copied into the engine's existing list, while the ref-parameter list
     // object itself becomes the engine's list.
     engine.setFilelist(reffilelist);
     engine.setRefParametersList(refparameterlist);

    }
}
