package com.melvetor.ren.bs.externalization.importexport.index.impl;

import com.melvetor.common.archive.bs.ArchiveReference;
import com.melvetor.ren.bs.externalization.importexport.index.ExportIndexEntry;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;

/**
 * One indexed object: a name, a creation time, the reference it indexes, and two sets of dependent
 * references. Because both are sets, duplicate references collapse to one, and the arrays returned
 * have no fixed order.
 */
public class ExportIndexEntryImpl
    implements ExportIndexEntry
{
// Public Static Constants ----------------------------------------------------

    /**
     * The Source Code Control version of this class.
     */
    public static final String __SCCVersion =
        "com.melvetor.ren.bs.externalization.importexport.index.impl.ExportIndexEntryImpl $Revision: $";

// Private Member Variables ---------------------------------------------------

    /**
     * The name of this entry.
     */
    private String name;

    /**
     * The timestamp of when this index entry was created.
     */
    private Date   timestamp;

    /**
     * The ArchiveReference to the object being indexed.
     */
    private ArchiveReference value;

    /**
     * The ArchiveReference values for the entries that need to be exported
     * external to the dependency link.
     */
    private Collection dependentValues = new HashSet( );

    /**
     * The ArchiveReference values for the entries that do not need to be
     * exported external to the dependency link.
     */
    private Collection newTransactionDependentValues = new HashSet( );

// Public Constructors --------------------------------------------------------

    /**
     * The public constructor.
     * @param theName The name of this index entry.
     * @param ref The ArchiveReference of the object being indexed. <br /><br />
     * <b>Pre</b> name != null<br />
     * <b>Pre</b> ref != null<br />
     */
    public ExportIndexEntryImpl( String           theName,
                                 ArchiveReference ref           )
    {
        // The timestamp is the moment of construction, so two entries built this way with the same
        // name and reference are usually not equal.
        this( theName, new Date( ), ref );
    }

    /**
     * The public constructor.
     * @param theName The name of this index entry.
     * @param timestamp The timestamp of when this index entry was constructed.
     * @param ref The ArchiveReference of the object being indexed. <br /><br />
     * <b>Pre</b> name != null<br />
     * <b>Pre</b> ref != null<br />
     */
    public ExportIndexEntryImpl( String           theName,
                                 Date             timestamp,
                                 ArchiveReference ref       )
    {
        // Null arrays mean the entry starts with no dependent values of either kind.
        this( theName, timestamp, ref, null, null );
    }

    /**
     * The public constructor.
     * @param theName The name of this index entry.
     * @param timestamp The timestamp of when this index entry was constructed.
     * @param ref The ArchiveReference of the object being indexed. <br /><br />
     * @param dependentValues The collection of ArchiveReference values for the
     *        entries that need to be exported external to the dependency link.
     *        <br /><br />
     * @param newTransactionDependentValues The collection of ArchiveReference
     *        values for the entries that do not need to be exported external to
     *        the dependency link. <br /><br />
     * <b>Pre</b> name != null<br />
     * <b>Pre</b> ref != null<br />
     */
    public ExportIndexEntryImpl( String             theName,
                                 Date               timestamp,
                                 ArchiveReference   ref,
                                 ArchiveReference[] dependentValues,
                                 ArchiveReference[] newTransactionDependentValues )
    {
        // Only name and ref are checked. A null timestamp is accepted here, but equals and
        // hashCode will then throw NullPointerException.
        if ( theName == null || ref == null )
        {
            throw new IllegalArgumentException( 
                "name and ref parameters must be non-null" );
        }
        else
        {
            this.name = theName;
            this.timestamp = timestamp;
            this.value = ref;
         
            if (dependentValues != null)
            {
                // Copies the array into the set, so later changes to the caller's array have no
                // effect here. Null elements of the array are not filtered out, unlike in
                // addDependentValue.
                this.dependentValues.addAll( Arrays.asList( dependentValues ) );
            }

            if (newTransactionDependentValues != null)
            {
                this.newTransactionDependentValues.addAll( 
                    Arrays.asList( newTransactionDependentValues ) );
            }
        }
    }

// Public Methods -------------------------------------------------------------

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
     * @see com.melvetor.ren.bs.externalization.importexport.index.ExportIndexEntry#getValue()
     */
    @Override
    public ArchiveReference getValue( )
    {
        return this.value;
    }


    /**
     * @see com.melvetor.ren.bs.externalization.importexport.index.ExportIndexEntry#getDependentValues()
     */
    @Override
    public ArchiveReference[] getDependentValues( )
    {
        // Returns a fresh array on each call, so changing it leaves the entry untouched. The
        // element order follows the HashSet and is not insertion order.
        return (ArchiveReference[])
            this.dependentValues.toArray( new ArchiveReference[ 0 ] );
    }



    /**
     * @see com.melvetor.ren.bs.externalization.importexport.index.ExportIndexEntry#addDependentValue( ArchiveReference )
     */
    @Override
    public void addDependentValue( ArchiveReference newDependentValue )
    {
        if (newDependentValue == null)
        {
            // A null reference is silently ignored. Adding a reference that is already present
            // also has no effect.
            return;
        }

        this.dependentValues.add( newDependentValue );
    }



    /**
     * @see com.melvetor.ren.bs.externalization.importexport.index.ExportIndexEntry#getNewTransactionDependentValues()
     */
    @Override
    public ArchiveReference[] getNewTransactionDependentValues( )
    {
        return (ArchiveReference[])
            this.newTransactionDependentValues.toArray( 
                new ArchiveReference[ 0 ] );
    }



    /**
     * @see com.melvetor.ren.bs.externalization.importexport.index.ExportIndexEntry#addNewTransactionDependentValue( ArchiveReference )
     */
    @Override
    public void addNewTransactionDependentValue( 
                          ArchiveReference newDependentValue )
    {
        if (newDependentValue == null)
        {
            return;
        }

        this.newTransactionDependentValues.add( newDependentValue );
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
            ExportIndexEntryImpl rhsEntry = (ExportIndexEntryImpl)rhs;

            // The timestamp is compared first, so an entry built with a null timestamp throws
            // here. The dependent sets compare as sets, so order does not matter.
            if ( this.timestamp.equals( rhsEntry.timestamp ) &&
                 this.name.equals( rhsEntry.name )           &&
                 this.value.equals( rhsEntry.value ) )
            {
                retval = this.dependentValues.equals( rhsEntry.dependentValues ) &&
                         this.newTransactionDependentValues.equals( 
                                   rhsEntry.newTransactionDependentValues );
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
        // Uses the same fields as equals, so equal entries hash alike. Adding dependent values
        // changes the hash, so do not add any while the entry sits in a hashed collection.
        int retval = this.timestamp.hashCode( )                ^
                     this.name.hashCode( )                     ^
                     this.value.hashCode( )             ^
                     this.dependentValues.hashCode( )  ^
                     this.newTransactionDependentValues.hashCode( );

        return retval;
    }
}
