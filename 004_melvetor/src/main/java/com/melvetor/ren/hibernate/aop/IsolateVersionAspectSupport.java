package com.melvetor.ren.hibernate.aop;

import com.melvetor.common.exception.IsolateDeletedOptimisticLockException;
import com.melvetor.common.exception.IsolateOptimisticLockException;
import com.melvetor.common.value.BOHandle;
import com.melvetor.ren.bs.assay.AssayBS;
import com.melvetor.ren.bs.assay.DeletedIsolateException;
import com.melvetor.ren.bs.assay.StaleIsolateException;
import com.melvetor.ren.bs.isolate.FetchIsolateUtil;
import com.melvetor.ren.bs.logging.RenLogFilter;
import com.melvetor.ren.common.enums.isolate.IsolateStateEnum;
import com.melvetor.ren.common.value.instrument.message.AbstractBarcodeMessage;
import com.melvetor.ren.domain.assay.Assay;
import com.melvetor.ren.domain.isolate.Isolate;
import com.melvetor.ren.ds.isolate.IsolateNotifierUserHelper;
import com.melvetor.ren.ds.isolate.IsolateSnapshot;
import com.melvetor.ren.hibernate.IsolateChildIDHandle;
import com.melvetor.ren.hibernate.IsolateIdWrapper;
import com.melvetor.ren.hibernate.aop.isolatemutex.IsolateLockManager;
import com.melvetor.ren.hibernate.aop.isolatemutex.IsolateUpdateLock;
import com.melvetor.ren.hibernate.util.HibernateSessionTransactionContainer;
import com.melvetor.ren.hibernate.util.HibernateUtil;
import com.melvetor.ren.messagebroker.handler.InstrumentMessageHandlerCommandContext;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.NavigableSet;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.hibernate.FlushMode;
import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.StaleStateException;
import org.hibernate.UnresolvableObjectException;
import org.hibernate.exception.GenericJDBCException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.util.ReflectionUtils;

/**
 * Class to provide Isolate update support and version check support.
 * <p/>
 * This aspect wraps method with Spring AOP {@literal @}Around tag.  It does the following:
 * <ul>
 *     <li>Begin or join transaction / session</li>
 *     <li>Compare version of the Isolate with the version in the DB</li>
 *     <li>Execute the wrapped method</li>
 *     <li>(If writing) update the version of the Isolate to indicate to other transactions that
 *     the Isolate has been updated since the current transaction began</li>
 * </ul>
 */
public class IsolateVersionAspectSupport implements IsolateVersionSupport
{
    private static final Logger logger = Logger.getLogger( IsolateVersionAspectSupport.class.getName() );

    //these are intended to eliminate circular Spring references
    private FetchIsolateUtil     fetchIsolateUtil;
    private AssayBS              assayBS;
    private IsolateExtractor     isolateExtractor;
    private IsolateNotifierUserHelper userHelper;
    private IsolateLockManager   isolateLockManager;

    //when advice is already applied for the executing thread, this thread-local will be set to true
    private ThreadLocal<Boolean> hasBeenApplied = new ThreadLocal<Boolean>();

    private RenLogFilter logFilter = new RenLogFilter();

    /**
     * Resolves the method on the target's own class by name and parameter types, since the
     * signature's method may be declared on an interface. ReflectionUtils.findMethod returns null
     * when the class has no such method.
     */
    public Method getImplMethod( ProceedingJoinPoint pjp )
    {
        Method proxyMethod = ((MethodSignature)pjp.getSignature()).getMethod();
        Method implMethod = ReflectionUtils.findMethod( pjp.getTarget().getClass(), proxyMethod.getName(), proxyMethod.getParameterTypes() );
        return implMethod;
    }

    /**
     * Lets the caller turn the version comparison off. Locking still happens, and so do version
     * increments for writes.
     */
    @Override
    public Object doAround(ProceedingJoinPoint pjp, boolean supportsWrite, boolean supportsVersionCheck)
            throws Throwable
    {
        if ( logger.isLoggable( Level.FINEST ) )
        {
            logger.finest( "Aspect wrapping " + toSimpleString( pjp ) + " is executing with supportWrite = " + supportsWrite + " supportsVersionCheck = " + supportsVersionCheck );
        }
        return proceed(pjp, supportsWrite, supportsVersionCheck);
    }

    /**
     * Always compares versions; only the write flag varies. Unlike the three-argument form, this
     * logs at INFO on every call.
     */
    @Override
    public Object doAround( ProceedingJoinPoint pjp, boolean supportsWrite ) throws Throwable
    {
        if ( logger.isLoggable( Level.INFO ) )
        {
            logger.info( "Aspect wrapping " + toSimpleString( pjp ) + " is executing with supportWrite = " + supportsWrite + " and supportsVersionCheck = " + true );
        }
        return proceed(pjp, supportsWrite, true);
    }

    private Object proceed(ProceedingJoinPoint pjp, boolean supportsWrite, boolean supportsVersionCheck) throws Throwable
    {
        // A nested application on the same thread is rejected only once the flag is true, which is
        // after the outer call has taken its locks and fetched its isolates. The exception is
        // thrown before the try block, so the outer call's flag and locks are left for its own
        // finally to undo.
        Boolean appliedFlag = hasBeenApplied.get();
        if ( appliedFlag == null )
        {
            //set to false for this thread
            hasBeenApplied.set( new Boolean( false ) );
        }
        else if ( hasBeenApplied.get().booleanValue() )
        {
            IllegalStateException e = new IllegalStateException( "This *IsolateVersionAspect has already been applied and should not be applied again in the same execution thread" );
            logger.log( Level.SEVERE, e.getMessage(), e );
            throw e;
        }

        if ( logger.isLoggable( Level.FINEST ) )
        {
            logger.log( Level.FINEST, "Executing: \n" + toSimpleString( pjp ) + "\nSupporting write? " + supportsWrite + " Supporting version check? " + supportsVersionCheck );
        }

        // Opened before the try, so a failure here propagates before any lock is taken. An example
        // is a write that would join an existing transaction.
        HibernateSessionTransactionContainer container = configureTransaction( supportsWrite );

        Object returned = null;
        NavigableSet<IsolateUpdateLock> isolateLocks = null;
        Iterable<Isolate> isolates = null;
        Throwable thrownException = null;
        Throwable thrownInFinally = null;

        // Locks come before the fetch, so the versions compared are read while this thread holds
        // the isolate locks.
        try
        {
            //create locks
            isolateLocks = createIsolateLocks( pjp );

            //obtain locks for the list of isolates
            isolateLockManager.lock( isolateLocks );

            //fetch each isolate and test the version
            //this will throw appropriate RenExceptions if any of
            //the versions do not match the version in the db
            isolates = fetchIsolatesFromArgs( pjp, supportsVersionCheck );

            //set this to true so that the previous check will fail if
            //this aspect is applied a second time
            hasBeenApplied.set( new Boolean( true ) );

            if ( logger.isLoggable( Level.FINEST ) )
            {
                logger.finer( "**** TRACE **** \n\tApplied *IsolateVersionAspect to " + toSimpleString( pjp ) );
            }

            //now execute the code in the wrapped method
            returned = pjp.proceed();

            //alter the version in the db
            if ( supportsWrite )
            {
                // Runs only when the wrapped method returns normally, in the same transaction as
                // its changes. A rollback therefore also discards the version bump.
                incrementVersions( isolates );
            }
        }
        catch ( Throwable t )
        {
            // InstrumentLockFailedWithNullIsolateException is not logged again here, because
            // createIsolateLocks has already logged it.
            if ( !logFilter.isFiltered( t, logger ) )
            {
                if ( (t instanceof InstrumentLockFailedWithNullIsolateException) == false )
                {
                    logger.log( Level.SEVERE, "Error executing proceed.", t );
                }
            }
            //mark the tx for rollback
            container.setRollbackOnly();
            // Held until the finally has released the locks and closed the session. Any throwable
            // rolls the transaction back, not only runtime exceptions.
            thrownException = t;
        }
        finally
        {
            //if aspect has been applied, revert it
            appliedFlag = hasBeenApplied.get();
            // The thread-local is left holding false rather than removed, so its entry lives as
            // long as the thread.
            if ( appliedFlag != null )
            {
                //reset it to false for this thread
                hasBeenApplied.set( new Boolean( false ) );

                if ( logger.isLoggable( Level.FINEST ) )
                {
                    logger.finest( "**** TRACE **** \n\tUnwinding *IsolateVersionAspect for " + toSimpleString( pjp ) );
                }
            }

            //release locks
            if(isolateLocks != null){
                isolateLockManager.release( isolateLocks );
            }

            //close the session for this thread
            try
            {
                // A failure on close is rethrown only when no other exception is pending;
                // otherwise the first exception wins and this one is dropped.
                HibernateUtil.closeSessionAndTransaction( container );
            }
            catch ( Throwable t )
            {

                thrownInFinally = t;
            }
            //rethrow the exception if one came up
            if ( thrownException !=  null && (thrownException instanceof InstrumentLockFailedWithNullIsolateException) == false )
            {
                if ( !logFilter.isFiltered( thrownException, logger ) )
                {
                    logger.log( Level.SEVERE, "Exception: " + thrownException.getMessage(), thrownException );
                }
                // Concurrency failures found anywhere in the cause chain become optimistic lock
                // exceptions. Any other throwable is rethrown as it is.
                throw exceptionToThrow( thrownException, isolates );
            }
            else if ( thrownInFinally != null )
            {
                if ( !logFilter.isFiltered( thrownInFinally, logger ) )
                {
                    logger.log( Level.SEVERE, "Exception on session, transaction close: " + thrownInFinally.getMessage(), thrownInFinally );
                }
                throw exceptionToThrow( thrownInFinally, isolates );
            }
        }

        return returned;
    }

    /**
     * The checks run in order. The stale and deleted exceptions come first; the Hibernate ones
     * after them need another database fetch to find the isolate that changed.
     */
    private Throwable exceptionToThrow( Throwable t, Iterable<Isolate> isolates )
    {
        //a "Stale" exception happens if the Isolate changes during a session
        StaleIsolateException staleException = (StaleIsolateException) wraps( t, StaleIsolateException.class );
        if ( staleException != null )
        {
            return new IsolateOptimisticLockException(
                    userHelper.buildStaleDataMessage( staleException.getIsolateLastVersionedBy() ) );
        }

        //a "Deleted" exception happens if the Isolate was deleted during a session
        DeletedIsolateException deletedException = (DeletedIsolateException) wraps( t, DeletedIsolateException.class );
        if ( deletedException != null )
        {
            return new IsolateOptimisticLockException(
                    userHelper.buildDeletedMessage( deletedException.getIsolateLastVersionedBy() )
            );
        }

        //if we have a Hibernate exception, there could be some wrapped exceptions that indicate a concurrency
        //problem.  See if any of them are present, and convert them to the right RenException.
        // ...This entails hammering the Iso DB even harder--then throwing the exception

        //UnresolvableObject Exception occurs when you try to mark an Iso as dirty--but it's been deleted
        UnresolvableObjectException hibernateObjectNotThereException = (UnresolvableObjectException) wraps( t, UnresolvableObjectException.class );
        if ( hibernateObjectNotThereException != null )
        {
            return convertHibernateExceptionToRenException( isolates, hibernateObjectNotThereException );
        }


        GenericJDBCException jException = (GenericJDBCException) wraps( t, GenericJDBCException.class );
        // Only this SQLState is treated as a concurrency failure. Other JDBC errors fall through
        // and are rethrown unchanged.
        if ( jException != null && "40P01".equals( jException.getSQLState() ) )
        {
            return convertHibernateExceptionToRenException( isolates, jException );
        }

        StaleStateException hibernateStaleException =
                (StaleStateException) wraps( t, StaleStateException.class );
        if ( hibernateStaleException != null )
        {
            return convertHibernateExceptionToRenException( isolates, hibernateStaleException );
        }


        return t;

    }


    /**
     * Re-fetches each isolate with the version it had in this call, so the first stale or deleted
     * isolate decides the result. A fetch that raises nothing means that isolate is current, and
     * the loop moves on. Runs in a non-writing container, which flushes manually when it starts a
     * new transaction.
     */
    private IsolateOptimisticLockException convertHibernateExceptionToRenException(
            Iterable<Isolate> isolates, HibernateException hibernateException )
    {
        HibernateSessionTransactionContainer container = configureTransaction( false );
        for ( Isolate isolate : isolates )
        {
            try
            {
                //this ends up being a fetch of Isolate that does version checks
                //only one isolate is needed, because the hibernate tx would be killed even for one isolate
                //with stale data
                getFetchIsolateUtil().fetch( new IsolateChildIDHandle( isolate.getId(), isolate.getId(), isolate.getVersion() ) );
            }
            catch ( StaleIsolateException e )
            {
                return new IsolateOptimisticLockException(
                        userHelper.buildStaleDataMessage( e.getIsolateLastVersionedBy() )
                );
            }
            catch ( DeletedIsolateException e )
            {
                return new IsolateDeletedOptimisticLockException(
                        userHelper.buildDeletedMessage( e.getIsolateLastVersionedBy() )
                );
            }
            finally
            {
                HibernateUtil.closeSessionAndTransaction( container );
            }
        }
        //if stale data cannot be determined for any isolate,
        //something is very wrong--should never happen
        throw new RuntimeException(
                "Unexpected state--caught a HibernateException but could not find a stale isolate that would have triggered it"
                , hibernateException );
    }

    /**
     * Walks the cause chain and returns the first throwable assignable to exceptionClass, so
     * subclasses match too. Returns null when the chain ends without one.
     */
    private Throwable wraps( Throwable t, Class<? extends Throwable> exceptionClass )
    {
        if ( t == null )
        {
            return null;
        }
        else if ( exceptionClass.isAssignableFrom( t.getClass() ) )
        {
            return t;
        }
        return wraps( t.getCause(), exceptionClass );
    }

    /**
     * Increments the version number of each isolate
     *
     * @param isolates Isolates to change
     */
    protected void incrementVersions( Iterable<Isolate> isolates )
    {
        // Deleted isolates are not locked; the lock manager is only told they are gone. An isolate
        // whose row vanished before the increment is handled the same way, and the loop goes on
        // with the rest.
        for ( Isolate isolate : isolates )
        {
            try
            {
                if ( !IsolateStateEnum.DELETED.equals( isolate.getState() ) )
                {
                    //reassociate with this session (MUST be in a session or this call will fail)
                    HibernateUtil.getCurrentSession().lock( isolate, LockMode.FORCE );
                    isolateLockManager.markUpdated( isolate.getId(), isolate.getVersion() );
                }
                else
                {
                    isolateLockManager.markDeleted( isolate.getId() );
                }
                // Skipped for an isolate found deleted at this point, because the exception jumps
                // straight to the catch.
                userHelper.setLastVersionedBy( isolate );
            }
            catch ( UnresolvableObjectException e )
            {
                logger.log( Level.INFO, "Tried to increment version on deleted isolate: " + isolate.getId() );
                isolateLockManager.markDeleted( isolate.getId() );
            }
        }
    }

    /**
     * Extracts the Isolates from the method arguments, checking their versions if requested.
     *
     * @param pjp Method that is being intercepted
     * @param supportsVersionCheck whether versions should be checked
     * @return the Isolates found in the arguments
     */
    protected Collection<Isolate> fetchIsolatesFromArgs( ProceedingJoinPoint pjp, boolean supportsVersionCheck )
    {
        return IsolateSnapshot.collectIsolates( isolateExtractor.extractIsolates( pjp.getArgs(), supportsVersionCheck ) );
    }

    /**
     * Creates IsolateUpdateLocks from the method arguments and places them in a NavigableSet.
     * This set is used to do the actual locking
     *
     * @param pjp    proceeding join point for the current execution
     * @return A set of isolates to lock on
     */
    protected NavigableSet<IsolateUpdateLock> createIsolateLocks( ProceedingJoinPoint pjp )
    {
        // The TreeSet keeps locks sorted by IsolateUpdateLock's ordering and keeps equal ones
        // once. An isolate named in two arguments is therefore locked a single time.
        NavigableSet<IsolateUpdateLock> isolateLocks = new TreeSet<IsolateUpdateLock>();
        // Set once any recognised isolate argument is seen, even an empty array. An empty
        // IsolateIdWrapper[] or BOHandle[] yields an empty lock set rather than an error.
        boolean lockCreated = false;
        boolean instrumentLockFailedWithNullIsolate = false;

        for ( Object arg : pjp.getArgs() )
        {
            if ( arg instanceof IsolateChildIDHandle )
            {
                if ( logger.isLoggable( Level.FINEST ) )
                {
                    logger.finest( "\n\t**** TRACE **** found instance of IsolateChildIDHandle" );
                }
                IsolateChildIDHandle handle = (IsolateChildIDHandle) arg;
                // This lock carries the caller's version; IsolateIdWrapper and barcode locks carry
                // only the id.
                IsolateUpdateLock isolateLock = new IsolateUpdateLock( handle.getIsolateId(), handle.getIsolateVersion() );
                lockCreated = true;
                isolateLocks.add( isolateLock );
            }
            else if ( arg instanceof InstrumentMessageHandlerCommandContext )
            {
                if ( logger.isLoggable( Level.FINEST ) )
                {
                    logger.finest( "\n\t**** TRACE **** found instance of InstrumentMessageHandlerCommandContext" );
                }
                InstrumentMessageHandlerCommandContext<?> ctx = (InstrumentMessageHandlerCommandContext<?>) arg;
                // Only barcode messages are resolved. Any other message adds no lock and does not
                // set the failure flag.
                if ( ctx.getMessage() instanceof AbstractBarcodeMessage )
                {
                    Assay assay = assayBS.getAssay( ((AbstractBarcodeMessage) ctx.getMessage()).getBarcode() );
                    if ( assay != null && assay.getIsolate() != null )
                    {
                        IsolateUpdateLock isolateLock = new IsolateUpdateLock( assay.getIsolate().getId() );
                        lockCreated = true;
                        isolateLocks.add( isolateLock );
                    }
                    else
                    {
                        // An unknown barcode, or an assay with no isolate, matters only if no
                        // other argument produced a lock.
                        instrumentLockFailedWithNullIsolate = true;
                    }
                }
            }
            else if ( arg instanceof IsolateIdWrapper )
            {
                if ( logger.isLoggable( Level.FINEST ) )
                {
                    logger.finest( "\n\t**** TRACE **** found instance of IsolateIdWrapper" );
                }
                IsolateIdWrapper wrapper = (IsolateIdWrapper) arg;
                IsolateUpdateLock isolateLock = new IsolateUpdateLock( wrapper.getId() );
                lockCreated = true;
                isolateLocks.add( isolateLock );
            }
            else if ( arg instanceof IsolateIdWrapper[] )
            {
                if ( logger.isLoggable( Level.FINEST ) )
                {
                    logger.finest( "\n\t**** TRACE **** found instance of IsolateIdWrapper[]" );
                }
                lockCreated = true;
                for ( IsolateIdWrapper wrapper : ((IsolateIdWrapper[]) arg) )
                {
                    IsolateUpdateLock isolateLock = new IsolateUpdateLock( wrapper.getId() );
                    lockCreated = true;
                    isolateLocks.add( isolateLock );
                }
            }
            else if ( arg instanceof BOHandle[] )
            {
                if ( logger.isLoggable( Level.FINEST ) )
                {
                    logger.finest( "\n\t**** TRACE **** found instance of BOHandle[] " + " tid " + Thread.currentThread().getId() );
                }
                lockCreated = true;
                for( BOHandle boHandle : ( BOHandle[] )arg )
                {
                    // Every element must be an IsolateChildIDHandle; any other BOHandle fails this
                    // cast.
                    IsolateChildIDHandle handle = (IsolateChildIDHandle) boHandle;
                    IsolateUpdateLock isolateLock = new IsolateUpdateLock( handle.getIsolateId(), handle.getIsolateVersion() );
                    lockCreated = true;
                    isolateLocks.add( isolateLock );
                }

            }
            else if ( arg == null )
            {
                if ( logger.isLoggable( Level.FINEST ) )
                {
                    logger.finest( "\n\t**** TRACE **** found null argument" );
                }
            }
            else
            {
                if ( logger.isLoggable( Level.FINEST ) )
                {
                    logger.finest( "\n\t**** TRACE **** found instance of " + arg.getClass().getName() );
                }
            }
        }
        if ( !lockCreated )
        {
            // Logged here and later swallowed by proceed. The wrapped method is skipped and the
            // advised call returns null.
            if ( instrumentLockFailedWithNullIsolate )
            {
                String msg = "Unable to get lock for args: " + Arrays.toString( pjp.getArgs() );
                InstrumentLockFailedWithNullIsolateException lockFailedWithNullIsolateException = new InstrumentLockFailedWithNullIsolateException( msg );

                logger.log( Level.SEVERE, msg );
                throw lockFailedWithNullIsolateException;
            }
            // An advised method with no isolate argument fails this way on every call.
            IllegalArgumentException e = new IllegalArgumentException( "Unable to create an Isolate lock based on the incoming arguments" );
            logger.log( Level.SEVERE, "This method does not have the correct signature", e );
            throw e;
        }
        return isolateLocks;
    }


    /**
     * Create a place to store Isolates, their locks, and initiate transaction if necessary
     *
     * @param supportsWrite whether the wrapped method writes
     */
    private HibernateSessionTransactionContainer configureTransaction( boolean supportsWrite )
    {
        //retrieve a session and transaction
        HibernateSessionTransactionContainer container = HibernateUtil.createSessionAndTransaction();
        // A write that would join a caller's transaction throws here, before any lock is taken or
        // the wrapped method runs.
        if ( supportsWrite )
        {
            //this aspect must be able create to top level transactions
            //(else the version change can never be committed to the db)
            if ( !container.getStatus().isNewTransaction() )
            {
                IllegalStateException e =
                        new IllegalStateException( "This method must be able to commit changes before releasing the isolate lock.  Consequently it MUST initiate a *top level* transaction." );
                logger.log( Level.SEVERE, e.getMessage(), e );
                throw e;
            }
        }
        else //getting read locks
        {
            //if we have a new transaction (the only reason we would, is because
            //this method does not support write, else we threw an exception above)
            //then we want to set the transaction to flush mode manual so we can read data
            //without issuing updates to this same data if a calling method has
            //marked it as dirty
            if ( container.getStatus().isNewTransaction() )
            {
                // A read that joined a caller's transaction keeps the caller's flush mode.
                container.getCurrentSession().setFlushMode( FlushMode.MANUAL );
            }
        }
        return container;
    }

    @Override
    public void onApplicationEvent( ApplicationEvent event )
    {
        // fetchIsolateUtil and userHelper stay null until the first context refresh. Each later
        // refresh looks them up again.
        if ( event instanceof ContextRefreshedEvent )
        {
            ContextRefreshedEvent ctxEvent = (ContextRefreshedEvent) event;
            configureCircularReferenceBeans( ctxEvent.getApplicationContext() );
        }
    }

    @Override
    public void configureCircularReferenceBeans( ApplicationContext context )
    {
        logger.fine( "Configuring references for TransactionalIsolateLockAspect" );
        // These bean names must exist in the Spring context, or getBean throws.
        setFetchIsolateUtil( (FetchIsolateUtil) context.getBean( "fetchIsolateUtil" ) );
        setUserHelper( (IsolateNotifierUserHelper) context.getBean( "userInfoHelper" ) );
    }

    /**
     * Returns a string reflecting fully qualified Class.method().  Used for logging.
     *
     * @param pjp ProceedingJoinPoint object for the aspect
     * @return a simpler String representation of the joinpoint info
     */
    protected String toSimpleString( ProceedingJoinPoint pjp )
    {
        String result = pjp.getSignature().getDeclaringTypeName() + "." + pjp.getSignature().getName();
        //snip the "throws" clause, which isn't needed in logs
        String THROWS = "throws";
        // Cuts everything from the first "throws", wherever it appears in the type or method name.
        int throwsIndex = result.indexOf( "throws" );
        if ( throwsIndex != -1 )
        {
            result = result.substring( 0, throwsIndex );
        }
        return result;
    }

    protected void setFetchIsolateUtil( FetchIsolateUtil fetchIsolateUtil )
    {
        this.fetchIsolateUtil = fetchIsolateUtil;
    }

    protected FetchIsolateUtil getFetchIsolateUtil()
    {
        return fetchIsolateUtil;
    }

    public void setAssayBS( AssayBS assayBS ){
        this.assayBS = assayBS;
    }

    public void setUserHelper( IsolateNotifierUserHelper userHelper )
    {
        this.userHelper = userHelper;
    }

    public void setIsolateLockManager( IsolateLockManager isolateLockManager )
    {
        this.isolateLockManager = isolateLockManager;
    }

    public void setIsolateExtractor( IsolateExtractor isolateExtractor )
    {
        this.isolateExtractor = isolateExtractor;
    }
}
