package com.melvetor.ren.bs.violation;

import com.melvetor.common.authentication.RequestSourceIdentifier;
import com.melvetor.common.exception.SystemException;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.RenBaseBS;
import com.melvetor.ren.bs.config.GeneralConfigSettings;
import com.melvetor.ren.bs.exception.AccountDisabledBSException;
import com.melvetor.ren.bs.exception.AccountLockedBSException;
import com.melvetor.ren.bs.exception.AuthenticationBSException;
import com.melvetor.ren.bs.exception.ExcessiveAuthenticationBSException;
import com.melvetor.ren.bs.exception.InvalidUserBSException;
import com.melvetor.ren.bs.exception.NotRenGroupMemberBSException;
import com.melvetor.ren.bs.exception.PasswordExpiredBSException;
import com.melvetor.ren.bs.exception.RemoteLicenseException;
import com.melvetor.ren.bs.exception.TooManyGroupsBSException;
import com.melvetor.ren.bs.exception.TooManyLocalUsersException;
import com.melvetor.ren.bs.exception.UnkAuthenticationBSException;
import com.melvetor.ren.bs.exception.UserManagementException;
import com.melvetor.ren.bs.instrument.InstrumentBS;
import com.melvetor.ren.bs.remote.RemoteUserBS;
import com.melvetor.ren.common.enums.session.ViolationReasonEnum;
import com.melvetor.ren.common.userrights.UserRightsTemplateMethod;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.common.value.instrument.message.AuthOffMessage;
import com.melvetor.ren.common.value.instrument.message.AuthOnMessage;
import com.melvetor.ren.common.value.session.LogonContext;
import com.melvetor.ren.domain.SecurityViolation;
import com.melvetor.ren.domain.SecurityViolationDA;
import com.melvetor.ren.domain.SecurityViolationDAImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Implementation of the ViolationBS
 */
public class ViolationBSImpl extends RenBaseBS implements ViolationBS
{
   /** The logger */
   private static final CommonLogger logger = new CommonLogger(ViolationBSImpl.class);
   
   /**
    * The local vs remote delegate handles into the data service vs the web site
    */
   protected UserRightsTemplateMethod userRightsDelegate;

   private GeneralConfigSettings generalConfigSettings;

   private InstrumentBS instrumentBS;
   
   private RemoteUserBS remoteUserBS;

   private LocalUserSessions localUserSessions = new LocalUserSessions();
   
   /**
    * Default store, replaceable through setSecurityViolationDA.
    */
   private SecurityViolationDA securityViolationDA = new SecurityViolationDAImpl();

   /**
    * Login current user from SSO
    * @param isPrep if we are preping, skip the post login processing
    * @throws AuthenticationBSException
    * @throws ExcessiveAuthenticationBSException
    * @throws UserManagementException
    * @throws RemoteLicenseException when there are no more remote licenses available.
    */
   @Override
   public void loginCurrentUserFromSSO(boolean isPrep)
      throws AuthenticationBSException, ExcessiveAuthenticationBSException, UserManagementException, RemoteLicenseException, TooManyLocalUsersException
   {
      LogonContext context = userRightsDelegate.loginSSO();
      // When preparing, no session is recorded and no license is checked.
      if (!isPrep) {
         postLogin(context);
      }
   }

   /**
    * Do post login processing for both remote and swing
    * 
    * @param context
    * @throws RemoteLicenseException
    * @throws ExcessiveAuthenticationBSException 
    */
   private void postLogin(LogonContext context) throws RemoteLicenseException, ExcessiveAuthenticationBSException, TooManyLocalUsersException
   {
      String userName = context.getUserName();
      String machineName = getMachineName();  
      // Local mode records the session and may reject a second user. Remote mode accepts only web
      // contexts and then checks the remote license pool.
      if (userRightsDelegate.isRemote() == false) {
         logger.info("Local login succeeded for " + userName + "/" + machineName);
         localUserSessions.loginLocalUser(context);
      } else {
         if (!context.isWeb()) {
            // A remote login that is not from the web is rejected outright, with a count of 0.
            throw RemoteLicenseException.buildExceptionForUser(userName, 0);
         }
         remoteUserBS.checkRemoteLicenses(generalConfigSettings.getRemoteLicenseCode(), RequestSourceIdentifier.instance());
      }
   }

   /**
    * Check password
    * @throws AuthenticationBSException
    * @throws UserManagementException
    * @throws ExcessiveAuthenticationBSException
    */
   @Override
   public void checkPassword(String userName, String password) throws AuthenticationBSException, UserManagementException, ExcessiveAuthenticationBSException
   {
      try {
         userRightsDelegate.checkPassword(userName, password);
      } catch (AuthenticationBSException aBSex)
      {
         handleAuthException(userName, aBSex);
      }
   }

   /**
    * Always throws. The violation is recorded first, then locked accounts are rethrown as
    * ExcessiveAuthenticationBSException and every other failure is rethrown unchanged.
    */
   private void handleAuthException(String userName, AuthenticationBSException aBSex) throws ExcessiveAuthenticationBSException,
      AuthenticationBSException
   {
      addSecurityViolation(userName, aBSex);
      if (aBSex instanceof AccountLockedBSException) {
         throw aBSex.convertToExcessiveAuthenticationBSException(true);
      }
      throw aBSex;
   }

   /**
    * Login the current user
    * @return
    * @throws AuthenticationBSException
    * @throws UserManagementException
    * @throws ExcessiveAuthenticationBSException
    */
   @Override
   public LogonContext login(String userName, String password) throws AuthenticationBSException, ExcessiveAuthenticationBSException,
      UserManagementException, RemoteLicenseException, TooManyLocalUsersException
   {
      LogonContext retval = null;
      try {
         retval = userRightsDelegate.login(userName, password);
         postLogin(retval);
      } catch (AuthenticationBSException aBSex)
      {
         // handleAuthException never returns, so a login failure never reaches the return with a
         // null value.
         handleAuthException(userName, aBSex);
      }
      return retval;
   }

   @Override
   public boolean logout(String httpSessionId) throws AuthenticationBSException
   {
      // Routes by the same local/remote mode that postLogin used, so a session is ended where it
      // was started.
      if (userRightsDelegate.isRemote() == false) {
         return localUserSessions.logoutLocalUser(httpSessionId);
      } else {
         return remoteUserBS.sessionEnded(httpSessionId);
      }
   }

   /**
    * Get the current user
    * @return
    */
   @Override
   public String getCurrentUser()
   {
      return userRightsDelegate.getCurrentUser();
   }

   /**
    * Is the current user logged in?
    * @return
    */
   @Override
   public boolean isLoggedIn()
   {
      return userRightsDelegate.isLoggedIn();
   }

   /**
    * Add a security violation
    * @param username
    * @param aBSEx
    */
   protected void addSecurityViolation(String username, AuthenticationBSException aBSEx)
   {
      logger.info("Creating a security violation for " + username + " - " + aBSEx.getLocalizedMessage());
      // The first matching instanceof decides the reason. Any type not listed falls back to
      // UNKNOWN_FAILURE.
      ViolationReasonEnum reason;
      if(aBSEx instanceof InvalidUserBSException)
         reason = ViolationReasonEnum.INVALID_USER_OR_PASSWORD;
      else if(aBSEx instanceof AccountLockedBSException)
         reason = ViolationReasonEnum.ACCOUNT_LOCKED;
      else if(aBSEx instanceof NotRenGroupMemberBSException)
         reason = ViolationReasonEnum.NOT_RENAISSANCE_GROUP_MEMBER;
      else if(aBSEx instanceof TooManyGroupsBSException)
         reason = ViolationReasonEnum.TOO_MANY_GROUPS;
      else if(aBSEx instanceof PasswordExpiredBSException)
         reason = ViolationReasonEnum.PASSWORD_EXPIRED;
      else if(aBSEx instanceof AccountDisabledBSException)
         reason = ViolationReasonEnum.ACCOUNT_DISABLED;
      else if(aBSEx instanceof UnkAuthenticationBSException)
         reason = ViolationReasonEnum.UNKNOWN_FAILURE;
      else
         reason = ViolationReasonEnum.UNKNOWN_FAILURE;

      SecurityViolation violation = new SecurityViolation(reason, new Date(), username);
      securityViolationDA.save(violation);
   }

   @Override
   public String getFullUserName(String username) throws UserManagementException
   {
      return userRightsDelegate.getFullUserName(username);
   }

   @Override
   public UserInfo[] getTechnologistList()
   {
      return userRightsDelegate.getTechnologistList();
   }

   /**
    * Is the user a lab tech?
    * @param username
    * @return
    */
   @Override
   public boolean isLabTech(String username) throws UserManagementException
   {
      return userRightsDelegate.isLabTech(username);
   }

   /**
    * @return
    */
   private String getMachineName()
   {
      return userRightsDelegate.getMachineName();
   }
   
   /**
    * Is the user a supervisor?
    * @param username
    * @return
    */
   @Override
   public boolean isSupervisor(String username) throws UserManagementException
   {
      return userRightsDelegate.isSupervisor(username);
   }

   /**
    * Is the current user a supervisor?
    * @return
    */
   @Override
   public boolean isCurrentUserSupervisor() throws UserManagementException
   {
      return userRightsDelegate.isSupervisor(userRightsDelegate.getCurrentUser());
   }

   /**
    * Is the user "Authorized"? (defined as supervisor)
    * @return
    * @throws UserManagementException
    */
   @Override
   public boolean isUserAuthorized() throws UserManagementException
   {
      String userName = getCurrentUser();
      // With no current user this returns false without asking the delegate.
      return userName != null && isSupervisor(userName);
   }

   /**
    * Set the general config settings
    * @param generalConfigSettings
    */
   public void setGeneralConfigSettings(GeneralConfigSettings generalConfigSettings)
   {
      this.generalConfigSettings = generalConfigSettings;
   }
   
   /**
    * Set the BS
    * @param instrumentBS
    */
   public void setInstrumentBS(InstrumentBS instrumentBS)
   {
      this.instrumentBS = instrumentBS;
   }

   public void setUserRightsDelegate(UserRightsTemplateMethod userRightsDelegate)
   {
      this.userRightsDelegate = userRightsDelegate;
   }

   /**
    * Set the remote user bs to be used
    * @param remoteUserBS
    */
   public void setRemoteUserBS(RemoteUserBS remoteUserBS)
   {
      this.remoteUserBS = remoteUserBS;
   }

   @Override
   public String getLocalUserFullName() {
      return localUserSessions.getFullName();
   }

   @Override
   public String getLocalUserName() {
      return localUserSessions.getUserName();
   }

   public void setSecurityViolationDA(SecurityViolationDA securityViolationDA)
   {
      this.securityViolationDA = securityViolationDA;
   }

   @Override
   public CurrentUserSessions listCurrentUserSessions()
   {
      // The session ids are copied, so later logins and logouts do not change the returned list.
      return new CurrentUserSessions(
            localUserSessions.userName,
            new ArrayList<String>(localUserSessions.localUserSessions),
            remoteUserBS.listRemoteUserSessions());
   }

   /**
    * Tracks the single user who holds the local system. Sessions are keyed by HTTP session id, or
    * by SWING_CLIENT_SESSION_ID for the Swing client. The user and full names stay set while at
    * least one session remains.
    */
   private class LocalUserSessions {
      
      private static final String SWING_CLIENT_SESSION_ID = "SWING";
      
      /**
       * Reports the name of the logged in user, where logged in means that the
       * REN is currently usable for that user. This implies at least one session
       * (or the beginning of one) exists for the user either locally (swing) or
       * remotely (via the web).
       */
      private String fullName;
      private String userName;

      /**
       * Set of session ids that are currently logged into the local system
       */
      private final Set<String> localUserSessions = new HashSet<String>();

      /**
       * Log out a session
       * @param httpSessionId
       * @return true if the session was found and logged out, false otherwise.
       * @throws AuthenticationBSException 
       */
      boolean logoutLocalUser(String httpSessionId) throws AuthenticationBSException
      {
         // A null id means the Swing client, matching the id used at login.
         httpSessionId = httpSessionId != null ? httpSessionId : SWING_CLIENT_SESSION_ID;
         if(localUserSessions.remove(httpSessionId)) {
            // Names are cleared and AuthOff is sent only when the last session leaves. An unknown
            // id changes nothing and returns false.
            if(localUserSessions.isEmpty()) {
               userName = null;
               fullName = null;
               if (shouldSendAuthMessageToInstrument()) {
                  AuthOffMessage authOff = new AuthOffMessage();
                  try
                  {
                     instrumentBS.broadcast(authOff);
                  }
                  catch (SystemException sex) 
                  {
                     // The session is already removed and the names are already cleared when this
                     // is thrown.
                     throw new AuthenticationBSException("Unable to terminate security access to Instrument", sex);
                  }
               }
            }
            return true;
         } else {
            return false;
         }
      }

      /**
       * Login a session
       * @param context
       * @throws ExcessiveAuthenticationBSException 
       */
      void loginLocalUser(LogonContext context) throws ExcessiveAuthenticationBSException, TooManyLocalUsersException
      {
         // A different user is refused if the current user has any web session, or if the new
         // login is itself a web login. The one exception is when the current user holds only the
         // Swing session and the new login is also Swing: the new user then takes over the Swing
         // session.
         if(userName != null && !userName.equals(context.getUserName()) && 
            (!localUserIsOnlyLoggedInThroughSwing() || context.isWeb()))
         {
            throw TooManyLocalUsersException.buildException(context.getUserName(), userName);
         }

         String previousUserName = userName;
         String previousFullName = fullName;
         userName = context.getUserName();
         fullName = context.getFullName();
         
         // Every Swing login shares one id, so repeated Swing logins count as a single session. A
         // duplicate id leaves the set unchanged.
         String sessionId = context.isWeb() ? context.getSessionID() : SWING_CLIENT_SESSION_ID;
         boolean added = localUserSessions.add(sessionId);

         // AuthOn is broadcast only when the set holds exactly one session after the add. On a
         // Swing takeover the SWING id is already present, so the size stays 1 and the new user
         // name is broadcast again. A second web session does not trigger a broadcast.
         if(localUserSessions.size()==1 && shouldSendAuthMessageToInstrument() ) {
            AuthOnMessage authOn = new AuthOnMessage(userName);
            try {
               instrumentBS.broadcast(authOn);
            }
            catch (SystemException ex) {
               // The broadcast failed, so the session and the names are restored to their prior state.
               if (added) {
                  localUserSessions.remove(sessionId);
               }
               userName = previousUserName;
               fullName = previousFullName;
               throw new ExcessiveAuthenticationBSException("Unable to gain security access to Instrument", ex);
            }
         }
      }

      private boolean localUserIsOnlyLoggedInThroughSwing()
      {
         // True only when exactly one session exists and it is the Swing one.
         return localUserSessions.size() == 1 && localUserSessions.iterator().next().equals(SWING_CLIENT_SESSION_ID);
      }

      private boolean shouldSendAuthMessageToInstrument() {
         // Instrument AuthOn and AuthOff messages depend on this setting alone.
         return generalConfigSettings.getEnable21CFR();
      }

      public String getFullName() {
         return fullName;
      }

      public String getUserName() {
         return userName;
      }

   }
   
}
