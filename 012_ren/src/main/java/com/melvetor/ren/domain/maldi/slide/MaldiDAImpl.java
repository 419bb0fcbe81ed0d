/*
 * Keeps one stored row of flat-file creation parameters. Reads return the first row the query
 * lists, and create and flush a default row built from three literal values when the table is
 * empty. Writes copy three fields onto that row rather than saving the object passed in.
 */
package com.melvetor.ren.domain.maldi.slide;

import com.melvetor.common.share.logging.CommonLogger;
import com.melvetor.ren.domain.GenericDAImpl;
import com.melvetor.ren.hibernate.util.HibernateUtil;

import java.util.List;

import org.hibernate.Query;

public class MaldiDAImpl extends GenericDAImpl<MaldiFileParameters,Long> implements MaldiDA {
	private static final CommonLogger logger = new CommonLogger( MaldiDAImpl.class );

	@Override
	public MaldiFileParameters getFileParameters() {
		String query = "from MaldiFileParameters";
		Query q = HibernateUtil.getCurrentSession().createQuery(query);
		List<MaldiFileParameters> paramsList = (List<MaldiFileParameters>)q.list();
		// With several rows stored, only the first one listed is used and updated.
		if( paramsList.size() > 0){
			return paramsList.get( 0 );
		}
		else{
			MaldiFileParameters blankParams = new MaldiFileParameters("",";","in");
			getSession().save ( blankParams );
			getSession().flush();
			return blankParams;
		}
	}

	@Override
	public void setFileParameters(MaldiFileParameters params) {
		// Going through the getter means an update on an empty table first inserts the default
		// row, then overwrites it.
		MaldiFileParameters current = getFileParameters();
		current.setDestination(params.getDestination());
        	current.setFormat(params.getFormat());
        	current.setSeparator(params.getSeparator());
		getSession().update ( current );
		getSession().flush();
	}
}
