/*
 * Reads and flags test request type encodings through the current Hibernate session. The lookups
 * join to the encoding type to select by scheme short name or by active status. The lookup by code
 * and scheme expects a single row, while the default lookup takes the first of possibly several.
 */
package com.melvetor.ren.domain.hls;

import com.melvetor.ren.common.enums.hls.EncodingStatusTypeEnum;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.Session;
import org.hibernate.criterion.Restrictions;

public class TestRequestTypeEncodingDAImpl extends
		GenericDAImpl<TestRequestTypeEncoding, Long> implements
		TestRequestTypeEncodingDA {

	/* (non-Javadoc)
	 * @see com.melvetor.ren.domain.hls.TestRequestTypeEncodingDA#getByCodeAndEncodingScheme(java.lang.String, java.lang.String)
	 */
	public TestRequestTypeEncoding getByCodeAndEncodingScheme(String code, String encodingScheme) {
		
		Session session = HibernateUtil.getCurrentSession();
		Criteria criteria = session
			.createCriteria(TestRequestTypeEncoding.class);
		// The nested criteria joins encodingType, so the code must belong to the scheme whose
		// shortTypeName equals encodingScheme; uniqueResult throws if two rows match.
		criteria.add(Restrictions.eq("schemeCode", code ))
		.createCriteria("encodingType")
		.add(Restrictions.eq("shortTypeName", encodingScheme));
   
		return (TestRequestTypeEncoding) criteria.uniqueResult();
	}
	
	/* (non-Javadoc)
	 * @see com.melvetor.ren.domain.hls.TestRequestTypeEncodingDA#getDefaultByTypeFromActiveScheme(java.lang.String)
	 */
	public TestRequestTypeEncoding getDefaultByTypeFromActiveScheme(String classification) {
		
		TestRequestTypeEncoding testrequestencoding = null;
		
		Session session = HibernateUtil.getCurrentSession();
		Criteria criteria = session
			.createCriteria(TestRequestTypeEncoding.class);
		List<TestRequestTypeEncoding> testRequestTypeEncodings;
		// Only rows marked as the default type for the classification within the active scheme
		// qualify.
		criteria.add(Restrictions.eq("testTypeClassification", classification))
				.add(Restrictions.eq("defaultType", true))
			.createCriteria("encodingType").add(Restrictions.eq("status",EncodingStatusTypeEnum.ACTIVE));
		testRequestTypeEncodings = criteria.list();
		// No ordering is set, so with several defaults the one returned is not fixed; no match
		// gives null.
		if(null != testRequestTypeEncodings  && testRequestTypeEncodings.size()!=0){
			testrequestencoding = testRequestTypeEncodings.get(0);
		}
		
		return testrequestencoding;
	}

	/* (non-Javadoc)
	 * @see com.melvetor.ren.domain.hls.TestRequestTypeEncodingDA#removeObsoleteTestRequestTypeValues(boolean)
	 */
	public void removeObsoleteTestRequestTypeValues(boolean markedForDeletion) {

		// There is no restriction, so every record of every scheme gets the flag, not only
		// obsolete ones.
		List<TestRequestTypeEncoding> deleteList = HibernateUtil.getCurrentSession().createCriteria(TestRequestTypeEncoding.class,"TestRequestTypeEncoding" ).list();
		 for (TestRequestTypeEncoding testRequestTypeEncoding : deleteList) {
		      testRequestTypeEncoding.setMarkedForDeletion(markedForDeletion);
		    }
		 // The flush writes the updated flags to the database immediately.
		 HibernateUtil.getCurrentSession().flush();
	}
}
