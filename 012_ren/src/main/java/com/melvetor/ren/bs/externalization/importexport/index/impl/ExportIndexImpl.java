package com.melvetor.ren.bs.externalization.importexport.index.impl;

import com.melvetor.common.archive.bs.ArchiveReference;
import com.melvetor.common.snapshot.util.impl.XMLUtilities;
import com.melvetor.common.util.stringifier.ObjectStringifierException;
import com.melvetor.ren.bo.externalization.index.Timestamped;
import com.melvetor.ren.bo.externalization.index.TimestampedIndexEntry;
import com.melvetor.ren.bs.externalization.importexport.index.ExportIndex;
import com.melvetor.ren.bs.externalization.importexport.index.ExportIndexEntry;
import com.melvetor.ren.bs.externalization.util.DateUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * An index named after its export file. Entries keep insertion order, and no two entries may share
 * a name.
 */
public class ExportIndexImpl
    implements ExportIndex
{
// Public Static Constants ----------------------------------------------------

	/**
	 * The Source Code Control version of this class.
	 */
	public static final String __SCCVersion =
		"com.melvetor.ren.bs.externalization.importexport.index.impl.ExportIndexImpl $Revision: $";

// Private Member Variables ---------------------------------------------------

	/**
	 * The timestamp of when this index was created.
	 */
	private Date timestamp;


	/**
	 * The name of the index, which will be the name of the file where the index
	 * information exists.
	 */
	private String name;


	/**
	 * The index entries that this index contains.
	 */
	private ArrayList entries = new ArrayList( );

// Public Constructors --------------------------------------------------------

	/**
	 * The public constructor.
	 * @param exportFileName The name of the file to which this index refers.
	 */
	public ExportIndexImpl( String exportFileName )
	{
		// A null entries array means the index starts empty.
		this( exportFileName, null );
	}


	/**
	 * The public constructor.
	 * @param exportFileName The name of the file to which this index refers.
	 * @param entries The entries in this index.
	 */
	public ExportIndexImpl(
		String exportFileName,
		ExportIndexEntry[] entries
	)
	{
		// The timestamp is the moment of construction.
		this( exportFileName, new Date( ), entries );
	}



	/**
	 * The public constructor.
	 * @param exportFileName The name of the file to which this index refers.
	 * @param timestamp The date of when this index was constructed.
	 * @param entries The entries in this index.
	 */
	public ExportIndexImpl(
		String exportFileName,
		Date timestamp,
		ExportIndexEntry[] entries
	)
	{
		if ( exportFileName == null )
		{
		    throw new IllegalArgumentException(
		        "exportFile parameter cannot be null");
		}

        this.name = exportFileName;
		// The timestamp is not checked. fromXML relies on building the index before it validates
		// the parsed values.
		this.timestamp = timestamp;

		if ( entries != null &&
		     entries.length > 0 )
		{
		    for (int i = 0; i < entries.length; i++ )
		    {
		        // Goes through addEntry so that duplicate names are rejected here too. A repeated
		        // name in the array throws IllegalArgumentException after the earlier entries were
		        // already added.
		        addEntry( entries[ i ] );
		    }
		}
	}

// Public Methods -------------------------------------------------------------

	/**
	 * Adds a new entry to this index.
	 * @param entry The {@link ExportIndexEntry} to add.
	 * @return True if the entry has been added.  False otherwise.<br /><br />
	 * <b>Pre</b> entry != null<br />
	 * <b>Pre</b> !contains( entry.getName() )
	 */
	public boolean addEntry( ExportIndexEntry entry )
	{
		// A null entry throws NullPointerException here. The name check scans every entry, so
		// adding n entries costs on the order of n squared comparisons.
		if ( this.contains( entry.getName( ) ) )
		{
			throw new IllegalArgumentException(
				"Cannot add a new entry with name \"" +
				entry.getName( )                      +
				"\"; I already have one" );
		}

		// ArrayList.add always returns true, so this method never returns false.
		boolean retval = this.entries.add( entry );
		return retval;
	}


    /**
     * Removes an entry from this index.
     * @param entry The entry to remove.
     * @return True if the entry has been removed.  False otherwise.
     */
    public boolean removeEntry( ExportIndexEntry entry )
	{
		// Matching uses the entry's equals, not its name. For ExportIndexEntryImpl that includes
		// the timestamp and both dependent sets, and only the first equal entry is removed.
		boolean retval = this.entries.remove( entry );
		return retval;
	}


	/**
	 * Determines if this index contains an entry with a specified name.
	 * @param name The name of the object to query.
	 * @return True if the entry exists.  False otherwise.<br /><br />
	 *
	 * <b>Pre</b> name != null<br />
	 *
	 */
	public boolean contains( String name )
	{
		boolean retval = false;

		Iterator itr = this.entries.iterator( );

		while ( itr.hasNext( ) )
		{
			TimestampedIndexEntry entry =
				(TimestampedIndexEntry)itr.next( );

			// A null name throws NullPointerException. Entries whose own name is null never match.
			if ( name.equals( entry.getName( ) ) )
			{
				retval = true;
				break;
			}
		}

		return retval;
	}


	/**
	 * @see java.lang.Object#equals( Object )
	 */
	@Override
	public boolean equals( Object rhs )
	{
		boolean retval = false;

		if ( rhs != null             &&
			 this.getClass( ) == rhs.getClass( )  )
		{
			ExportIndexImpl rhsIndex = (ExportIndexImpl)rhs;

			// The entry lists are compared in order, so the same entries added in a different
			// order make the indexes unequal.
			if ( this.timestamp.equals( rhsIndex.timestamp ) &&
				 this.name.equals( rhsIndex.name )           &&
				 this.entries.equals( rhsIndex.entries )   )
			{
				retval = true;
			}
		}

		return retval;
	}


	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode( )
	{
		// The list hash depends on order, which matches equals.
		int retval = this.timestamp.hashCode( ) ^
					 this.name.hashCode( )      ^
					 this.entries.hashCode( );

		return retval;
	}


	/**
	 * @see com.melvetor.ren.bo.externalization.index.Timestamped#getTimestamp()
	 */
	@Override
	public Date getTimestamp( )
	{
		return this.timestamp;
	}


	/**
	 * @see com.melvetor.ren.bo.externalization.index.Timestamped#getName()
	 */
	@Override
	public String getName( )
	{
		return this.name;
	}


	/**
	 * @see com.melvetor.ren.bs.externalization.importexport.index.ExportIndex#getExportFileName()
	 */
	@Override
	public String getExportFileName( )
	{
		return this.getName( );
	}


	/**
	 * @see com.melvetor.ren.bs.externalization.importexport.index.ExportIndex#getExportedEntries()
	 */
	@Override
	public ExportIndexEntry[] getExportedEntries( )
	{
		// A new array on each call. The cast holds because the array is created with
		// ExportIndexEntry as its element type.
		ExportIndexEntry[] retval = (ExportIndexEntry[])
			this.entries.toArray( new ExportIndexEntry[ 0 ] );

		return retval;
	}


	/**
	 * @see com.melvetor.ren.bs.externalization.importexport.index.ExportIndex#getEntries()
	 */
	@Override
	public TimestampedIndexEntry[] getEntries( )
	{
		// The same entries as getExportedEntries, returned with the TimestampedIndexEntry element
		// type.
		TimestampedIndexEntry[] retval = (TimestampedIndexEntry[])this.entries
			.toArray( new TimestampedIndexEntry[ 0 ] );

		return retval;
	}


	/**
	 * Transforms this index into it's corresponding XML representation.
	 * @return The XML representation of this class.
	 * @throws ObjectStringifierException if <tt>this</tt> does not produce it's
	 *         XML representation for some reason.
	 * @throws ParserConfigurationException if a DocumentBuilder cannot be
	 * created which satisfies the configuration requested.
	 */
	public Document toXML( )
	    throws ObjectStringifierException, ParserConfigurationException
    {
        Document retval = XMLConverter.toXML( this );
        return retval;
	}


	/**
	 * Produces an index from their XML equivalent.
	 * @param doc The XML Document which contains the XML representation of this
	 *        class.
	 * @return The ExportIndex that is equivalent to the <tt>doc</tt> parameter.
	 * @throws ObjectStringifierException if <tt>doc</tt> does not correctly
	 *         represent an instantiated ExportIndex.
	 */
	public static ExportIndex fromXML( Document doc )
	    throws ObjectStringifierException
	{
		ExportIndex retval = XMLConverter.fromXML( doc );
		return retval;
	}


	/**
	 * Performs the XML transformations on <tt>this</tt> or on an XML Document.
	 */
	private static class XMLConverter
	{
		/**
		 * These names form the file layout and are shared by toXML and fromXML. Changing one means
		 * changing both, and documents written with the old names will no longer parse.
		 */
		private static final String EXPORT_INDEX = "ExportIndex";
		private static final String TIMESTAMP = "timestamp";
		private static final String NAME = "name";
		private static final String VALUE = "value";
		private static final String ENTRY = "entry";
		private static final String DEPENDENT_VALUE = "dependentValue";
		private static final String NEW_TRANSACTION_DEPENDENT_VALUE = 
		    "newTransactionDependentValue";

		/**
		 * Transforms an ExportIndex into its XML equivalent.
		 * @param index The ExportIndex to convert to it's XML equivalent.
		 * @return The XML representation of <tt>index</tt>.
		 * @throws ObjectStringifierException if any of the values of
		 *         <tt>index</tt> cannot be converted to a String.
		 * @throws ParserConfigurationException if a DocumentBuilder cannot be
		 * created which satisfies the configuration requested.
		 */
		public static Document toXML( ExportIndex index )
		    throws ObjectStringifierException, ParserConfigurationException
		{
			// Produces a layout of the form ExportIndex(timestamp, name), holding entry(timestamp,
			// name, value) elements, each holding dependentValue(value) and
			// newTransactionDependentValue(value) children.
			Document retval = XMLUtilities.createDocBuilder( ).newDocument( );

			Element root = retval.createElement( EXPORT_INDEX );
			retval.appendChild( root );
			addAttributes( root, index );

			ExportIndexEntry[] entries = index.getExportedEntries( );

			if ( entries != null &&
				 entries.length > 0  )
			{
				for ( int i = 0; i < entries.length; i++ )
				{
					ExportIndexEntry entry = entries[ i ];
					Element entryElement = retval.createElement( ENTRY );
					addAttributes( entryElement, entry );
					// The reference string is written as the entry's value attribute. fromXML
					// rejects an entry without it.
					entryElement.setAttribute(
						VALUE, entry.getValue( ).getReferenceString( ) );
						
					ArchiveReference[] dependentValues = 
					    entry.getDependentValues( );
					// ExportIndexEntryImpl never returns null here. The check covers other
					// ExportIndexEntry implementations.
					if (dependentValues != null)
					{
                        for (int j =0; j < dependentValues.length; j++)
                        {
                            ArchiveReference dependentValue = 
                                dependentValues[ j ];
                            Element dependentValueElement = 
                                retval.createElement( DEPENDENT_VALUE );
                            dependentValueElement.setAttribute(
                                VALUE, 
                                dependentValue.getReferenceString( ) );
                            entryElement.appendChild( dependentValueElement );
                        }
					}

                    ArchiveReference[] newTransDependentValues = 
                        entry.getNewTransactionDependentValues( );
                    if (newTransDependentValues != null)
                    {
                        for (int j = 0; j < newTransDependentValues.length; j++)
                        {
                            ArchiveReference newTransValue =
                                newTransDependentValues[ j ];
                            Element newTransdependentValueElement =
                                retval.createElement( NEW_TRANSACTION_DEPENDENT_VALUE );
                            newTransdependentValueElement.setAttribute(
                                VALUE, 
                                newTransValue.getReferenceString( ) );
                            entryElement.appendChild( newTransdependentValueElement );
                        }
                    }                        
                    
					root.appendChild( entryElement );
				}
			}

			return retval;
		}


		/**
		 * Converts an XML Document into it's corresponding ExportIndex.
		 * @param doc The XML Document to convert.
		 * @return The ExportIndex that <tt>doc</tt> represents.
		 * @throws ObjectStringifierException if <tt>doc</tt> does not properly
		 *         represent an ExportIndex.
		 */
		public static ExportIndex fromXML( Document doc )
		    throws ObjectStringifierException
		{
			Element root = doc.getDocumentElement( );
			Date indexTimestamp = DateUtilities.toDate(
				getAttribute( root, TIMESTAMP ) );
			String indexName =
				getAttribute( root, NAME );

			// The index is built before validation, so a missing name throws
			// IllegalArgumentException from the constructor. The IllegalStateException at the end
			// is therefore reached only when the timestamp is missing.
			ExportIndexImpl retval = new ExportIndexImpl(
				indexName, indexTimestamp, null );

			if ( indexTimestamp != null &&
				 indexName      != null  )
			{
				// getElementsByTagName searches all descendants in document order, not just direct
				// children. Entry order in the file becomes the index order.
				NodeList entries = root.getElementsByTagName( ENTRY );

				for ( int i = 0; i < entries.getLength( ); i++ )
				{
					Element entry = (Element)entries.item( i );
					Date timestamp = DateUtilities.toDate(
						getAttribute( entry, TIMESTAMP ) );
					String name = getAttribute( entry, NAME );

					ArchiveReference value = null;

					// A missing value leaves this null, and the check below then throws.
					if ( entry.hasAttribute( VALUE ) )
					{
						value = new ArchiveReference(
							getAttribute( entry, VALUE ) );
					}

					if ( timestamp == null ||
						 name == null      ||
						 value == null        )
					{
						throw new IllegalStateException(
							"Could not find all expected attributes for the "
							+ "ExportIndexEntry" );
					}

					// Get the dependent values
					Collection dependentList = new ArrayList( );
					NodeList dependentValues = 
						entry.getElementsByTagName( DEPENDENT_VALUE );
					for (int j = 0; j < dependentValues.getLength( ); j++)
					{
                        Element dependent = (Element)dependentValues.item( j );
                        // A dependent element without a value attribute is skipped instead of
                        // failing the parse.
                        if (dependent.hasAttribute( VALUE ))
                        {
							dependentList.add( 
                                new ArchiveReference(
                                    getAttribute( dependent, VALUE ) ) );
                        }
					}

                    // Get the new transaction dependent values
                    Collection newTransDependentList = new ArrayList( );
                    NodeList newTransDependentValues = 
                        entry.getElementsByTagName( NEW_TRANSACTION_DEPENDENT_VALUE );
                    for (int j = 0; j < newTransDependentValues.getLength( ); j++)
                    {
                        Element newTransDependent = 
                            (Element)newTransDependentValues.item( j );
                        if (newTransDependent.hasAttribute( VALUE ))
                        {
                            newTransDependentList.add( 
                                new ArchiveReference(
                                    getAttribute( newTransDependent, VALUE ) ) );
                        }
                    }                        
                                            
					// A name repeated in the document makes addEntry throw
					// IllegalArgumentException.
					retval.addEntry(
						new ExportIndexEntryImpl( 
						    name, 
						    timestamp, 
						    value,
							(ArchiveReference[])dependentList.toArray( 
							    new ArchiveReference[ 0 ] ),
                            (ArchiveReference[])newTransDependentList.toArray( 
                                new ArchiveReference[ 0 ] ) ) );
				}

				// A document with no entry elements is rejected.
				if ( retval.getExportedEntries( ).length == 0 )
				{
					throw new IllegalStateException(
						"Expected the ExportIndex to have at least " +
						"one entry" );
				}
			}
			else
			{
				throw new IllegalStateException(
					"Could not find all expected attributes for the " +
					"ExportIndex" );
			}

			return retval;
		}


		/**
		 * Returns the String representation of the attribute <tt>attribute</tt>
		 * of the specified Element.
		 * @param e The Element which is the parent of the attribute.
		 * @param attribute The name of the attribute who's value is wanted.
		 * @return The String representation of the <tt>attribute</tt> for the
		 *         <tt>e</tt> Element, or null if no such attribute exists for
		 *         the element.
		 */
		private static String getAttribute( Element e, String attribute )
		{
			String retval = null;

			// DOM getAttribute returns an empty string for an absent attribute. This check makes
			// an absent attribute come back as null, while a present but empty attribute stays an
			// empty string.
			if ( e.hasAttribute( attribute ) )
			{
				retval = e.getAttribute( attribute );
			}

			return retval;
		}


		/**
		 * Adds all of the values of <tt>timestamped</tt> to the specified XML
		 * element.
		 * @param target The element to which the attributes should be added.
		 * @param timestamped The object being converted to it's XML
		 * equivalent.
		 * @throws ObjectStringifierException if any of the values of
		 *         <tt>timestamped</tt> cannot be converted to a String.
		 */
		private static void addAttributes(
			Element           target,
			Timestamped timestamped
		)
		    throws ObjectStringifierException
		{
			// The timestamp text must be readable by DateUtilities.toDate, which fromXML uses to
			// read it back.
			target.setAttribute( TIMESTAMP,
				DateUtilities.toString( timestamped.getTimestamp( ) ) );
			target.setAttribute( NAME, timestamped.getName( ) );
		}
	}
}
