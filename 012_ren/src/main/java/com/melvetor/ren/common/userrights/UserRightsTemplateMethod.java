/*
 * Authenticates users and answers rights questions by consulting an ordered list of
 * user-management delegates together with the per-request state held by RequestSourceIdentifier.
 * Password login and SSO login both end in onSuccessfulAuthentication, which requires membership
 * in exactly one of the lab-tech or supervisor groups, restores the user name's stored case, syncs
 * the request's user name and session id, and builds the LogonContext. Lookups for names, groups
 * and roles follow a fixed order: fixed system names, then the current SSO user, then the first
 * delegate that knows the user. The three setters must be called before any lookup.
 */
package com.melvetor.ren.common.userrights;

import com.melvetor.common.authentication.RequestSourceIdentifier;
import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.bs.alarm.AlarmBS;
import com.melvetor.ren.bs.config.GeneralConfigSettings;
import com.melvetor.ren.bs.exception.AuthenticationBSException;
import com.melvetor.ren.bs.exception.InvalidUserBSException;
import com.melvetor.ren.bs.exception.NotRenGroupMemberBSException;
import com.melvetor.ren.bs.exception.TooManyGroupsBSException;
import com.melvetor.ren.bs.exception.UserManagementException;
import com.melvetor.ren.bs.usermanagement.UserManagementDelegate;
import com.melvetor.ren.common.enums.UserManagementSystemEnum;
import com.melvetor.ren.common.enums.UsersGroupEnum;
import com.melvetor.ren.common.value.UserInfo;
import com.melvetor.ren.common.value.session.LogonContext;
import com.melvetor.ren.share.message.RenSystemMessageCode;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * A Template Method class to manage all user rights checking.
 */
public class UserRightsTemplateMethod {
	
	private static final CommonLogger logger = new CommonLogger( UserRightsTemplateMethod.class );
	
	/**
	 * Orders users by full name. Equal names, including two nulls, give 0, and a null name sorts
	 * before any non-null one. Otherwise a default-locale Collator at SECONDARY strength is used,
	 * so names differing only in case compare equal while accent differences still count.
	 */
	private static final Comparator<UserInfo> USER_INFO_COMPARATOR = new Comparator<UserInfo>() {
		public int compare( UserInfo o1, UserInfo o2 ) {
			String name1 = o1.getFullName();
			String name2 = o2.getFullName();
			
			if ( ObjectUtils.equals( name1, name2 ) ) {
				return 0;
			} else if ( name1 == null ) {
				return -1;
			} else if ( name2 == null ) {
				return 1;
			}
			
			Collator collator = Collator.getInstance();
			collator.setStrength( Collator.SECONDARY );
			collator.setDecomposition( Collator.FULL_DECOMPOSITION );
			return collator.compare( name1, name2 );
		}
	};
	
	/**
	 * Treated as a system user, and isSupervisor grants it supervisor rights without any delegate
	 * lookup.
	 */
	public static final String SERVER_BYPASS = "SERVER_BYPASS@!+&*";

	private List<UserManagementDelegate> userManagementDelegates;
	private GeneralConfigSettings generalConfigSettings;
	private AlarmBS alarmBS;
	
	public UserRightsTemplateMethod() {
	}
	
	/**
	 * checkPassword throws on an unknown user or a rejected password. Groups and full name are
	 * then read from the same delegate that accepted the password, and the context is marked as
	 * not web.
	 */
	public LogonContext login( String userName, String password ) throws AuthenticationBSException, UserManagementException {
		UserManagementDelegate delegate = checkPassword( userName, password );
		
		Collection<String> groups = delegate.getGroupNameList( userName );
		String userFullName = delegate.getFullUserName( userName );
			
			
		return onSuccessfulAuthentication( userName, groups, userFullName, delegate, false );
	}
	
	public UserManagementDelegate checkPassword( String userName, String password ) throws AuthenticationBSException, UserManagementException {
		// Any exception from the delegate's password check propagates unchanged. The delegate is
		// returned so login can keep using the same user system.
		UserManagementDelegate delegate = findDelegateForUser( userName );
		if ( delegate == null ) {
			throw new InvalidUserBSException( userName, UserManagementSystemEnum.ALL );
		}
		
		delegate.checkPassword( userName, password );
		
		return delegate;
	}
	
	/**
	 * Will only return null if none of the delegates contains the user at all.
	 * If a delegate causes an error when we talk to it, we will throw.
	 */
	protected UserManagementDelegate findDelegateForUser( String username ) throws UserManagementException {
		// List order is priority: the first delegate whose isUsernameValid returns true wins, so a
		// user known to two systems is always served by the earlier one.
		for ( UserManagementDelegate delegate : userManagementDelegates ) {
			if ( delegate.isUsernameValid( username ) ) {
				return delegate;
			}
		}
		
		return null;
	}

	/**
	 * Will throw exception if user is not part of any delegate or if user
	 * is part of a delegate that throws an error when we query it.
	 */
	private UserManagementDelegate findDelegateForUserAndThrow( String username ) throws UserManagementException {
		UserManagementDelegate delegate = findDelegateForUser( username );
		if ( delegate == null ) {
			throw new UserManagementException( "Username \"" + username + "\" is not a valid user or delegates are unreachable", 
				username, UserManagementSystemEnum.ALL, RenSystemMessageCode.AUTH_INVALID_USER_OR_PASSWORD );
		}
		
		return delegate;
	}
	
	/**
	 * Identity, roles and full name come from the current request rather than from a password
	 * check. A delegate must still know the user, otherwise UserManagementException is thrown, and
	 * the context is marked as web.
	 */
	public LogonContext loginSSO() throws AuthenticationBSException, UserManagementException {
		RequestSourceIdentifier requestSourceIdentifier = RequestSourceIdentifier.instance();
		String userName = requestSourceIdentifier.getUsername();
		Collection<String> groups = Arrays.asList( requestSourceIdentifier.getRoles() );
		String userFullName = requestSourceIdentifier.getUserFullName();
		
		return onSuccessfulAuthentication( userName, groups, userFullName, findDelegateForUserAndThrow( userName ), true );
	}

	protected LogonContext onSuccessfulAuthentication( String userName, Collection<String> groups, String userFullName,
	    UserManagementDelegate delegate, boolean isWeb ) throws AuthenticationBSException, UserManagementException {
		boolean isLabTech = isLabTech( groups );
		boolean isSuper = isSupervisor( groups );
		// Exactly one group must match: both lab tech and supervisor gives
		// TooManyGroupsBSException, and neither gives NotRenGroupMemberBSException. For example,
		// groups holding only the lab-tech name give true and false, so the check passes.
		if ( isLabTech == isSuper ) {
			if ( isLabTech ) {
				throw new TooManyGroupsBSException( userName, delegate.getUserManagementSystem() );
			}
			throw new NotRenGroupMemberBSException( userName, delegate.getUserManagementSystem() );
		}
		
		Collection<String> userList;
		// This list is used only to recover how the delegate spells the user name.
		if ( isLabTech ) {
			userList = delegate.getUsersList( UsersGroupEnum.LAB_TECH );
		} else {
			userList = delegate.getUsersList( UsersGroupEnum.SUPERVISOR );
		}
		
		// Find original case for the user name.
		for ( String canonicalUser : userList ) {
			// For example, typed "abc" matched against a stored "Abc" becomes "Abc". If nothing
			// matches, the name is kept exactly as typed.
			if ( userName.equalsIgnoreCase( canonicalUser ) ) {
				userName = canonicalUser;
				break;
			}
		}
		
		// Ensure that the request's session information matches the user info we will be returning
		// from this login call.
		RequestSourceIdentifier rsi = RequestSourceIdentifier.instance();
		// The request's name is overwritten only for the same user ignoring case, so a different
		// request identity is never replaced. A null request name never matches.
		if ( userName.equalsIgnoreCase( rsi.getUsername() ) ) {
			rsi.setUsername( userName );
		}
		// A session id is created only if the request has none, so repeated logins on one request
		// reuse it. The LogonContext carries that same id.
		if ( rsi.getSessionId() == null ) {
			rsi.setSessionId( UUID.randomUUID().toString() );
		}
		
		return new LogonContext( userName, userFullName, groups.toArray( new String[groups.size()] ), isWeb, rsi.getSessionId() );
	}
	
	public String getCurrentUser() {
		return RequestSourceIdentifier.instance().getUsername();
	}
	
	private boolean isSystemUser( String name ) {
		// Names matching these three values skip delegate lookup: getFullUserName returns the name
		// itself and getGroupsForUser returns an empty list.
		return SERVER_BYPASS.equals( name ) || "INSTRUMENT_USER".equals( name ) || "Download".equals( name );
	}
	
	public boolean isLoggedIn() {
		return getCurrentUser() != null;
	}
	
	/**
	 * Checks run in order: null gives null, the current SSO user's name comes from the request, a
	 * system name is returned as is, and any other name goes to its delegate, throwing if no
	 * delegate knows it.
	 */
	public String getFullUserName( String username ) throws UserManagementException {
		if ( username == null ) {
			return null;
		}
		if ( isSsoCurrentUser( username ) ) {
			return RequestSourceIdentifier.instance().getUserFullName();
		}
		
		if ( isSystemUser( username ) ) {
			return username;
		}
		
		UserManagementDelegate delegate = findDelegateForUserAndThrow( username );
		return delegate.getFullUserName( username );
	}
	
	boolean isSsoCurrentUser( String username ) {
		// True only when the name matches the current request's user ignoring case and that
		// request was authenticated by SSO.
		if ( StringUtils.isBlank( username ) ) {
			return false;
		}
		RequestSourceIdentifier requestSourceIdentifier = RequestSourceIdentifier.instance();
		return username.equalsIgnoreCase( requestSourceIdentifier.getUsername() ) &&
				requestSourceIdentifier.getAuthSource() == RequestSourceIdentifier.AuthenticationSource.SSO;
	}
	
	public Collection<String> getGroupsForUser( String username ) throws UserManagementException {
		// System names are checked before SSO, so they always get no groups even if the request
		// carries the same name.
		if ( isSystemUser( username ) ) {
			return Collections.emptyList();
		}
		
		if ( isSsoCurrentUser( username ) ) {
			return Arrays.asList( RequestSourceIdentifier.instance().getRoles() );
		}
		
		UserManagementDelegate delegate = findDelegateForUserAndThrow( username );
		return delegate.getGroupNameList( username );
	}
	
	/**
	 * The result is built from delegates matching the configured source, or from all delegates
	 * when the source is ALL.
	 */
	public UserInfo[] getTechnologistList() {
		UserManagementSystemEnum techListSource = generalConfigSettings.getTechListSource();
		
		Set<String> techSet = new HashSet<String>();
		List<UserInfo> techs = new ArrayList<UserInfo>();
		for ( UserManagementDelegate delegate : userManagementDelegates ) {
			if ( techListSource == delegate.getUserManagementSystem() || (techListSource == UserManagementSystemEnum.ALL) ) {
				try {
					List<String> techsForDelegate = new ArrayList<String>();
					techsForDelegate.addAll( delegate.getUsersList( UsersGroupEnum.LAB_TECH ) );
					// Lab techs and supervisors are merged into one list per delegate.
					techsForDelegate.addAll( delegate.getUsersList( UsersGroupEnum.SUPERVISOR ) );
					
					for ( String s : techsForDelegate ) {
						// Duplicates are detected by upper-cased name across all delegates, so the
						// first delegate to list a name supplies its UserInfo. For example, "ABC"
						// from one delegate and "abc" from a later one give a single entry.
						if ( techSet.add( s.toUpperCase() ) ) {
							UserInfo userInfo = delegate.getUserInfo( s );
							techs.add( userInfo ); 
						}
					}
				} catch ( UserManagementException e ) {
					// A failing delegate is logged and raised as a system alarm, and the loop
					// continues with the next delegate. Entries already added from the failing
					// delegate stay in the result.
					logger.log( Level.SEVERE, "Error retrieving list of technologists from " + e.getUserManagementSystem().getLocalizedText(), e );
					
					UserManagementException userManagementException = new UserManagementException( "Failed to retrieve any setup techs", 
						"setup tech list", e.getUserManagementSystem(), RenSystemMessageCode.EXCEPTION_RETRIEVING_TECH_LIST );
					alarmBS.addSystemAlarm( userManagementException );
				}
			}	
		}
		
		UserInfo[] techsAry = techs.toArray( new UserInfo[techs.size()] );
		// The result is sorted by full name with the comparator above.
		Arrays.sort( techsAry, USER_INFO_COMPARATOR );
		return techsAry;
	}

	public boolean isLabTech( String username ) throws UserManagementException {
		if ( username == null || username.length() == 0 ) {
			logger.warning( "Empty user passed to isLabTech.  Returning false." );
			return false;
		}
		
		// Group lookup may throw UserManagementException if no delegate knows the user.
		Collection<String> groups = getGroupsForUser( username );
		return isLabTech( groups );
	}

	public boolean isLabTech( String[] groups ) {
		return isLabTech( Arrays.asList( groups ) );
	}
	
	public boolean isLabTech( Collection<String> groups ) {
		// Membership is an exact string match against the localized lab-tech group name.
		return groups.contains( UsersGroupEnum.LAB_TECH.getLocalizedText() );
	}
	
	public boolean isSupervisor( String username ) throws UserManagementException {
		if ( username == null || username.length() == 0 ) {
			logger.warning( "Empty user passed to isSupervisor.  Returning false." );
			return false;
		}
		
		// The bypass name is checked before group lookup; as a system user it would otherwise get
		// an empty group list.
		if ( SERVER_BYPASS.equals( username ) ) { // The server bypass user always has supervisor rights
			return true;
		} 
		
		Collection<String> groups = getGroupsForUser( username );
		
		return isSupervisor( groups );
	}
	
	public boolean isSupervisor( Collection<String> groups ) {
		return RequestSourceIdentifier.isSupervisor( groups );
	}

	public boolean isRemote() {
		return RequestSourceIdentifier.instance().getRemote();
	}
	
	public String getMachineName() {
		return RequestSourceIdentifier.instance().getMachineName();
	}

	/**
	 * The list order sets delegate priority for every user lookup.
	 */
	public void setUserManagementDelegates( List<UserManagementDelegate> userManagementDelegates ) {
		this.userManagementDelegates = userManagementDelegates;
	}

	public void setGeneralConfigSettings( GeneralConfigSettings generalConfigSettings ) {
		this.generalConfigSettings = generalConfigSettings;
	}

	public void setAlarmBS( AlarmBS alarmBS ) {
		this.alarmBS = alarmBS;
	}
}
