/*
 * Keeps at most one WebUserConfiguration per username through the GenericDAImpl session, matching
 * usernames case-insensitively. Setting and clearing both begin with the same lookup.
 */
package com.melvetor.ren.domain;

import com.melvetor.ren.domain.configuration.WebUserConfiguration;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class WebUserConfigurationDAImpl extends GenericDAImpl <WebUserConfiguration, Long> implements WebUserConfigurationDA {
	@Override
	public WebUserConfiguration getWebUserConfiguration(String username) {
        Session session = getSession();
        Criteria criteria = session.createCriteria(WebUserConfiguration.class);
        return (WebUserConfiguration)criteria.add(Restrictions.eq("username",username).ignoreCase()).uniqueResult();
	}
	
	@Override
	public void setWebUserConfiguration(WebUserConfiguration webUserConfiguration, String username) {
		WebUserConfiguration result = getWebUserConfiguration(username);
		// With no stored row, the given object gets the username and is saved; otherwise it is
		// passed to copyState on the loaded row, and the argument itself is not saved.
		if (result == null){
			webUserConfiguration.setUsername(username);
			save(webUserConfiguration);
		}
		else{
			result.copyState(webUserConfiguration);
		}
	}

	@Override
	public void clearWebUserConfigInfo(String username){
		WebUserConfiguration result = getWebUserConfiguration(username);
		if( result != null ){
			delete(result);
		}
	}
}
