/*
 * Cell-grid view of table data; row zero serves as the header row.
 */
package com.melvetor.ren.reporting.renderer.aes;

public interface AESTableModelIF  {
	
    int getRowCount();
    
    int getColCount();
    
	Object getObject(int row,int col);

}
