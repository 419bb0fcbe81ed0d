/*
 * SQL step that first clears the graphic references held in the AES isolate information, then
 * deletes every row of the graphic table, in that array order.
 */
package com.melvetor.ren.ds.dataonlyupdate;

/**
 * Description : this step deletes both the AES results graphic reference links and the result graphics.
 * <br>
 *
 */
public class DeleteAesGraphics extends AbstractSQLQueryExecutor{

	@Override
	protected String[] getQueries() {
		String[] query = new String[2];
		query[0] = "update isolate_ren_aes_isolate_information set aes_phenotype_graphical_representation_ref = null";
		query[1] = "delete from isolate_aes_information_graphic"; 
		
		return query;
	}

}
