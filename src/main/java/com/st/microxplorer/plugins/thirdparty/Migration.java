/*
 * Runs one migration at a time of a third-party software component from a source pack to a target
 * pack, tracked through a single static instance. Callers must call create first, then start with
 * or without a compatibility file, then accept or reject, which applies the outcome and clears the
 * instance; most static accessors throw NoMigrationOngoing when no instance exists. Migration
 * states on the source and target components mark each stage, and the static process listener and
 * per-instance result listener hear of progress and of components added or removed. Separately,
 * build fills a static map of the versions each pack can move to, which isMigrable and the
 * getMigrableVersion methods read.
 */
package com.st.microxplorer.plugins.thirdparty;

import com.st.microxplorer.mcu.Mcu;
import com.st.microxplorer.mcu.Middleware;
import com.st.microxplorer.mcu.ThirdPartySw;
import com.st.microxplorer.mxsystem.MxSystem;
import com.st.microxplorer.plugins.thirdparty.engine.Engine;
import com.st.microxplorer.plugins.thirdparty.util.MigrationVersion;
import com.st.microxplorer.plugins.thirdparty.xml.ThirdPartySwPack;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class Migration
{
  public static class MigrationNotPossible extends Exception
  {
    public MigrationNotPossible(String reason)
    {
      super(reason);
    }
  }

  public static class NoMigrationOngoing extends Exception
  {
  }

  public interface MigrationProcessListener
  {
    public void migrationStarted();

    public void migrationTried();

    public void migrationEnded();
  }

  public interface MigrationResultListener
  {
    public void ipAddedByMigration(String name, ThirdPartySw ip);

    public void ipRemovedByMigration(String name, ThirdPartySw ip);
  }

  private static final Logger LOGGER = Logger.getLogger(Migration.class.getName());
  /**
   * Maps a pack name to its sorted list of reachable versions; only packs with at least one
   * version are stored, and reset clears it.
   */
  private static final Map<String, List<MigrationVersion>> info = new HashMap<String, List<MigrationVersion>>();

  private static Migration instance = null;
  /**
   * Static, so a listener set once stays in place for every later migration until replaced.
   */
  private static MigrationProcessListener processListener = null;

  private final Mcu mcu;
  /**
   * Collects messages explaining why a start failed; getStatus hands out this list itself, not a
   * copy.
   */
  private final List<String> status = new ArrayList<String>(0);
  private final String sourcePackName;
  private final String targetPackName;
  private final ThirdPartySw source;
  private ThirdPartySw target;

  private MigrationResultListener resultListener = null;

  /**
   * Looks up the source component in the current MCU; the target is resolved later, in proceed.
   */
  private Migration(String originPackName, String targetPackName) throws MigrationNotPossible
  {
    mcu = MxSystem.getMxMcu();
    source = (ThirdPartySw) mcu.getIP(originPackName);
    if (source == null)
      throw new MigrationNotPossible("Source version of migration not found: " + originPackName);
    sourcePackName = originPackName;
    this.targetPackName = targetPackName;
  }

  private boolean proceed(File compatibilityFile)
  {
    boolean result = true;
    if (processListener != null)
      processListener.migrationStarted();
    // An existing target component is reused; otherwise one is created from the target pack name,
    // and if that fails the attempt ends with a status message.
    target = (ThirdPartySw) mcu.getIP(targetPackName);
    if (target == null)
    {
      target = (ThirdPartySw) mcu.createThirdParty(targetPackName);
      if (target == null)
      {
        status.add("Target version of migration not found: " + targetPackName);
        return false;
      }
    }
    // Migration runs only when neither component is already part of a migration; otherwise the
    // attempt returns false and reports the process as ended without touching either state.
    if ((source.getMigrationState() == Middleware.MigrationState.NONE)
        && (target.getMigrationState() == Middleware.MigrationState.NONE))
    {
      source.setMigrationState(Middleware.MigrationState.SOURCE);
      target.setMigrationState(Middleware.MigrationState.DESTINATION);
      if (compatibilityFile != null)
        result = source.migrate(target, compatibilityFile);
      else
        result = source.migrate(target);

      if (result)
      {
        target.setMigrationState(Middleware.MigrationState.SUCCESS);
        LOGGER.info("Migration Success for : " + target);
      }
      else
      {
        target.setMigrationState(Middleware.MigrationState.FAILED);
        // On failure the target's own messages are appended after any earlier status entries.
        status.addAll(target.getMigrationResult());

      }
      if (processListener != null)
        processListener.migrationTried();
    }
    else
    {
      result = false;
      if (processListener != null)
        processListener.migrationEnded();

    }
    return result;
  }

  private void acceptIt()
  {
    // Reached when start was never called or could not find or create a target.
    if (target == null)
    {
      // no target was created: there is nothing to accept
      rejectIt();
      return;
    }
    source.setMigrationState(Middleware.MigrationState.TO_BE_REMOVED);
    target.setMigrationState(Middleware.MigrationState.TO_BE_ADDED);
    // The target is pushed into the MCU only when a result listener is set; the listener hears of
    // the source's removal before the target's addition.
    if (resultListener != null)
    {
      resultListener.ipRemovedByMigration(sourcePackName, source);
      mcu.pushThirdParty(target);
      resultListener.ipAddedByMigration(targetPackName, target);
    }
    if (processListener != null)
      processListener.migrationEnded();

  }

  private void rejectIt()
  {
    // Reverses the roles: the source is marked to be added back and any target to be removed; the
    // target passed to the listener may be null when none was found.
    source.setMigrationState(Middleware.MigrationState.TO_BE_ADDED);
    if (target != null)
      target.setMigrationState(Middleware.MigrationState.TO_BE_REMOVED);
    if (resultListener != null)
    {
      resultListener.ipRemovedByMigration(targetPackName, target);
      resultListener.ipAddedByMigration(sourcePackName, source);
    }
    if (processListener != null)
      processListener.migrationEnded();

  }

  public static void create(String originPackName, String targetPackName)
      throws MigrationNotPossible
  {
    // A second create before accept, reject or reset throws, leaving the existing instance in
    // place.
    if (instance == null)
      instance = new Migration(originPackName, targetPackName);
    else
      throw new MigrationNotPossible("Only one migration can be achieved at a time.");
  }

  public static boolean start() throws NoMigrationOngoing
  {
    return start(null);
  }

  public static boolean start(File compatibilityFile) throws NoMigrationOngoing
  {
    requireOngoingMigration();
    return instance.proceed(compatibilityFile);
  }

  public static String getSource() throws NoMigrationOngoing
  {
    requireOngoingMigration();
    return instance.sourcePackName;
  }

  public static String getTarget() throws NoMigrationOngoing
  {
    requireOngoingMigration();
    return instance.targetPackName;
  }

  public static void accept() throws NoMigrationOngoing
  {
    requireOngoingMigration();
    instance.acceptIt();
    // Cleared after acceptIt so a new create can follow; getStatus and the other accessors throw
    // from here on.
    instance = null;
  }

  public static void reject() throws NoMigrationOngoing
  {
    requireOngoingMigration();
    instance.rejectIt();
    instance = null;
  }

  public static List<String> getStatus() throws NoMigrationOngoing
  {
    requireOngoingMigration();
    return instance.status;
  }

  public static void setResultListener(MigrationResultListener listener)
      throws NoMigrationOngoing
  {
    requireOngoingMigration();
    instance.resultListener = listener;
  }

  public static void setProcessListener(MigrationProcessListener listener)
  {
    processListener = listener;
  }

  /**
   * Clears the migration info and abandons any ongoing migration by rejecting it; the
   * NoMigrationOngoing thrown when none is ongoing is ignored.
   */
  public static void reset()
  {
    info.clear();
    try
    {
      Migration.reject();
    } catch (Exception e)
    {
    }
  }

  public static boolean ongoing()
  {
    return instance != null;
  }

  public static boolean build(String pack, Mcu mcu, Engine engine)
  {
    boolean result = true;
    try
    {
      ThirdPartySwPack swPack = engine.getSoftWarePack(pack);
      List<MigrationVersion> nextPackVersions = engine.getNextPackVersions(mcu, swPack);
      // Sort it
      if (!nextPackVersions.isEmpty())
      {
        // Sorting uses MigrationVersion's natural order, and applyStatus then runs over the sorted
        // list.
        Collections.sort(nextPackVersions);
        MigrationVersion.applyStatus(nextPackVersions);
      }
      if (!nextPackVersions.isEmpty())
        info.put(pack, nextPackVersions);

    } catch (Exception e)
    {
      // Any failure while reading the pack or its next versions is logged, and since the put comes
      // last, info is left unchanged for that pack.
      LOGGER.error(e.getMessage());
      result = false;
    }
    return result;

  }

  public static boolean isMigrable(String pack)
  {
    List<MigrationVersion> version = info.get(pack);
    return ((version != null) && (!version.isEmpty()));
  }

  public static List<MigrationVersion> getMigrableVersion(String pack)
  {
    // Returns a new list, so callers may change it without affecting info; an unknown pack gives
    // an empty list.
    List<MigrationVersion> v = new ArrayList<MigrationVersion>();
    if (info.get(pack) != null)
      v.addAll(info.get(pack));
    return v;
  }

  public static List<String> getMigrableVersionToString(String pack)
  {
    List<String> s = new ArrayList<String>();
    if (info.get(pack) != null)
    {
      List<MigrationVersion> v = info.get(pack);
      for (MigrationVersion v1 : v)
      {
        s.add(v1.toString());
      }
    }
    return s;
  }

  private static void requireOngoingMigration() throws NoMigrationOngoing
  {
    if (instance == null)
      throw new NoMigrationOngoing();
  }

}
