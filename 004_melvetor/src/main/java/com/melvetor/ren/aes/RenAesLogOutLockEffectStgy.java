package com.melvetor.ren.aes;

import com.melvetor.common.util.lock.DoNothingLockEffectStrategy;
import com.melvetor.ren.aes.changelistener.BciAesConfigChangeListener;
import com.melvetor.ren.ds.session.SessionDS;

/**
 * Lock effect hooks for AES configuration changes. The session flag is raised before the lock is
 * taken and cleared only after it is released, so it covers the whole locked window, including the
 * stop of customization.
 */
public class RenAesLogOutLockEffectStgy extends DoNothingLockEffectStrategy {

  /**
   * Both fields must be injected before any hook runs; an unset one fails with a
   * NullPointerException.
   */
  private SessionDS sessionDS;

  private BciAesConfigChangeListener bciAesConfigChangeListener;

  /**
   * Set the session Data Service.
   *
   * @param theSessionDS the session data service
   */
  public void setSessionDS(SessionDS theSessionDS) {
    this.sessionDS = theSessionDS;
  }


  /**
   * Set the BCI AES configuration change listener.
   *
   * @param bciaes the BCI AES configuration change listener
   */
  public void setBciAesConfigChangeListener(BciAesConfigChangeListener bciaes) {
    this.bciAesConfigChangeListener = bciaes;

  }


  /**
   * Called before the read write lock is taken. Sets a "modifying AES configuration" flag in the
   * SessionDS.
   *
   */
  @Override
  public void handleBeforeReadWriteLockEffect() {
    sessionDS.modifyingAESConfiguration();
  }

  /**
   * Called before the write lock is released. Stops the BCI AES customization.
   *
   */
  @Override
  public void handleBeforeUnlockAfterReadWriteEffect() {
    bciAesConfigChangeListener.stopCustomization(null);
  }

  /**
   * Called after the write lock is released. Clears the flag that was set in the
   * handleBeforeReadWriteLockEffect method
   */
  @Override
  public void handleAfterUnlockAfterReadWriteEffect() {
    sessionDS.finishedModifyingAESConfiguration();
  }

}
