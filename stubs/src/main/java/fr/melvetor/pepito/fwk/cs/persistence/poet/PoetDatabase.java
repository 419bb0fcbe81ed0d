// Stand-in for the maker's object database layer (fr.melvetor.pepito over Poet/FastObjects): the
// database is kept in memory. It holds named root objects and the set of stored (persistent) objects,
// each with a numeric object id. Transactions (UserTransaction) are real: begin() records the state of
// every stored object and root (field values, and the contents of arrays, collections and maps they
// hold); rollback puts that state back and forgets objects stored since; commit keeps the changes.
// Transactions nest per thread. Objects are read without a transaction; storing an object or a root
// needs an open read-write transaction. Nothing is written to disk: the data lasts as long as the JVM.
package fr.melvetor.pepito.fwk.cs.persistence.poet;

import com.poet.odmg.ObjectNotPersistentException;

import fr.melvetor.pepito.fwk.cs.persistence.FWKDatabase;
import fr.melvetor.pepito.fwk.cs.persistence.UserTransaction;
import fr.melvetor.pepito.fwk.exception.BmxException;
import fr.melvetor.pepito.fwk.exception.DatabaseException;
import fr.melvetor.pepito.fwk.exception.runtime.InvalidStateException;
import fr.melvetor.pepito.fwk.exception.runtime.TransactionRuntimeException;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class PoetDatabase implements FWKDatabase {

    /** Access modes of open(int), as in the ODMG Database interface. */
    static final int OPEN_READ_ONLY = 1;
    static final int OPEN_READ_WRITE = 2;
    static final int OPEN_EXCLUSIVE = 3;

    private static final PoetDatabase DATABASE = new PoetDatabase();

    private int accessMode = OPEN_READ_WRITE;

    private final Map<String, Object> roots = new HashMap<String, Object>();

    /** Stored objects and their object ids. */
    private Map<Object, Long> objectIds = new IdentityHashMap<Object, Long>();

    private long lastObjectId;

    /** Open transactions, innermost last, per thread. */
    private final Map<Thread, Deque<Level>> transactions = new HashMap<Thread, Deque<Level>>();

    private final Map<Class<?>, List<Field>> fieldsByClass = new HashMap<Class<?>, List<Field>>();

    /** The database of this JVM. */
    public static PoetDatabase getInstance() {
        return DATABASE;
    }

    public synchronized Object getRootObject(String name) {
        checkOpen();
        return roots.get(name);
    }

    /** Stores a root object under a name (null removes it). Needs an open read-write transaction. */
    public synchronized void setRootObject(String name, Object root) {
        checkWritable();
        if (root == null) {
            roots.remove(name);
        } else {
            roots.put(name, root);
        }
    }

    /** Stores the object. Needs an open read-write transaction; storing it again changes nothing. */
    public synchronized void makePersistent(Object object) {
        checkWritable();
        if (!objectIds.containsKey(object)) {
            objectIds.put(object, Long.valueOf(++lastObjectId));
        }
    }

    public synchronized boolean isPersistent(Object object) {
        return object != null && objectIds.containsKey(object);
    }

    /** The database's id of a stored object. */
    public synchronized long getObjectIdAsLong(Object object) {
        Long id = object == null ? null : objectIds.get(object);
        if (id == null) {
            throw new ObjectNotPersistentException("Not a stored object: " + describe(object));
        }
        return id.longValue();
    }

    /** The stored objects that are instances of the class, in the order they were stored. */
    public synchronized List<Object> getObjects(Class<?> type) {
        checkOpen();
        List<Object> result = new ArrayList<Object>();
        List<Map.Entry<Object, Long>> entries = new ArrayList<Map.Entry<Object, Long>>(objectIds.entrySet());
        entries.sort(Map.Entry.comparingByValue());
        for (Map.Entry<Object, Long> entry : entries) {
            if (type.isInstance(entry.getKey())) {
                result.add(entry.getKey());
            }
        }
        return result;
    }

    /**
     * True when the stored object was marked modified, or differs from its state when the calling
     * thread's outermost transaction began (or was stored since). False outside a transaction.
     */
    public synchronized boolean isModified(Object object) {
        checkStored(object);
        Deque<Level> stack = transactions.get(Thread.currentThread());
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        for (Level level : stack) {
            if (level.marked.containsKey(object)) {
                return true;
            }
        }
        State before = stack.getFirst().snapshot.states.get(object);
        return before == null || before.differs(object);
    }

    /** Marks a stored object modified in the calling thread's current transaction. */
    public synchronized void markModified(Object object) {
        checkStored(object);
        Level level = currentLevel();
        if (level == null) {
            throw new TransactionRuntimeException("No open transaction to mark " + describe(object) + " modified in");
        }
        level.marked.put(object, Boolean.TRUE);
    }

    // ---- transactions (called by UserTransaction) ----

    public synchronized void beginTransaction(UserTransaction transaction, boolean readOnly) {
        checkOpen();
        if (!readOnly && accessMode == OPEN_READ_ONLY) {
            throw new TransactionRuntimeException("The database is open read-only: no read-write transaction");
        }
        Deque<Level> stack = transactions.get(Thread.currentThread());
        if (stack == null) {
            stack = new ArrayDeque<Level>();
            transactions.put(Thread.currentThread(), stack);
        }
        stack.addLast(new Level(transaction, readOnly, takeSnapshot()));
    }

    /**
     * Ends the transaction, keeping (keep = true) or undoing its changes. Only the innermost open
     * transaction of a thread may end.
     */
    public synchronized void endTransaction(UserTransaction transaction, boolean keep) {
        Deque<Level> stack = findStack(transaction);
        if (stack == null) {
            throw new TransactionRuntimeException("Transaction is not open: " + transaction);
        }
        Level level = stack.getLast();
        if (level.transaction != transaction) {
            throw new TransactionRuntimeException("A transaction nested in " + transaction + " is still open");
        }
        stack.removeLast();
        if (stack.isEmpty()) {
            transactions.values().remove(stack);
        }
        if (!keep) {
            restore(level.snapshot);
        } else if (!stack.isEmpty()) {
            // A nested commit hands its modified marks to the enclosing transaction.
            stack.getLast().marked.putAll(level.marked);
        }
    }

    public synchronized boolean isTransactionOpen(UserTransaction transaction) {
        return findStack(transaction) != null;
    }

    // ---- open / close (PoetDatabaseTestProxy) ----

    synchronized boolean isOpen() {
        return accessMode != 0;
    }

    synchronized boolean hasOpenTransactions() {
        return !transactions.isEmpty();
    }

    /** Closes the database, rolling back every open transaction (innermost first). */
    synchronized void close() throws BmxException {
        if (accessMode == 0) {
            throw new DatabaseException("The database is not open");
        }
        for (Deque<Level> stack : transactions.values()) {
            while (!stack.isEmpty()) {
                restore(stack.removeLast().snapshot);
            }
        }
        transactions.clear();
        accessMode = 0;
    }

    synchronized void open(int mode) throws BmxException {
        if (mode != OPEN_READ_ONLY && mode != OPEN_READ_WRITE && mode != OPEN_EXCLUSIVE) {
            throw new DatabaseException("Unknown access mode " + mode);
        }
        if (accessMode != 0) {
            throw new DatabaseException("The database is already open");
        }
        accessMode = mode;
    }

    // ---- internals ----

    private void checkOpen() {
        if (accessMode == 0) {
            throw new InvalidStateException("The database is closed");
        }
    }

    private void checkWritable() {
        checkOpen();
        Level level = currentLevel();
        if (level == null) {
            throw new TransactionRuntimeException("No open transaction: objects are stored within a transaction");
        }
        if (level.readOnly) {
            throw new TransactionRuntimeException("Cannot store objects through a read-only transaction");
        }
    }

    private void checkStored(Object object) {
        if (!isPersistent(object)) {
            throw new ObjectNotPersistentException("Not a stored object: " + describe(object));
        }
    }

    private Level currentLevel() {
        Deque<Level> stack = transactions.get(Thread.currentThread());
        return stack == null || stack.isEmpty() ? null : stack.getLast();
    }

    private Deque<Level> findStack(UserTransaction transaction) {
        for (Deque<Level> stack : transactions.values()) {
            for (Level level : stack) {
                if (level.transaction == transaction) {
                    return stack;
                }
            }
        }
        return null;
    }

    private static String describe(Object object) {
        return object == null ? "null" : object.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(object));
    }

    private Snapshot takeSnapshot() {
        Snapshot snapshot = new Snapshot(new IdentityHashMap<Object, Long>(objectIds), new HashMap<String, Object>(roots));
        for (Object object : objectIds.keySet()) {
            snapshot.states.put(object, capture(object));
        }
        for (Object root : roots.values()) {
            if (!snapshot.states.containsKey(root)) {
                snapshot.states.put(root, capture(root));
            }
        }
        return snapshot;
    }

    /**
     * A rollback puts back every stored object and root as they stood when this transaction began,
     * so it also undoes changes that other threads made and committed in the meantime. A
     * transactional database never lets one transaction's rollback undo work that another
     * transaction has already committed.
     */
    private void restore(Snapshot snapshot) {
        objectIds = new IdentityHashMap<Object, Long>(snapshot.objectIds);
        roots.clear();
        roots.putAll(snapshot.roots);
        for (Map.Entry<Object, State> entry : snapshot.states.entrySet()) {
            entry.getValue().restore(entry.getKey());
        }
    }

    private State capture(Object object) {
        if (object.getClass().isArray() || object instanceof Collection || object instanceof Map) {
            return new ContentState(Content.of(object));
        }
        List<Field> fields = getFields(object.getClass());
        Object[] values = new Object[fields.size()];
        Content[] contents = new Content[fields.size()];
        for (int i = 0; i < values.length; i++) {
            try {
                values[i] = fields.get(i).get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException("Cannot read " + fields.get(i), e);
            }
            contents[i] = Content.of(values[i]);
        }
        return new FieldsState(fields, values, contents);
    }

    /** Instance fields that hold the object's state (transient ones are not stored). */
    private List<Field> getFields(Class<?> type) {
        List<Field> fields = fieldsByClass.get(type);
        if (fields == null) {
            fields = new ArrayList<Field>();
            for (Class<?> c = type; c != null && !c.getName().startsWith("java."); c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (!Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            fieldsByClass.put(type, fields);
        }
        return fields;
    }

    private static final class Level {
        final UserTransaction transaction;
        final boolean readOnly;
        final Snapshot snapshot;
        final Map<Object, Boolean> marked = new IdentityHashMap<Object, Boolean>();

        Level(UserTransaction transaction, boolean readOnly, Snapshot snapshot) {
            this.transaction = transaction;
            this.readOnly = readOnly;
            this.snapshot = snapshot;
        }
    }

    private static final class Snapshot {
        final Map<Object, Long> objectIds;
        final Map<String, Object> roots;
        final Map<Object, State> states = new IdentityHashMap<Object, State>();

        Snapshot(Map<Object, Long> objectIds, Map<String, Object> roots) {
            this.objectIds = objectIds;
            this.roots = roots;
        }
    }

    private interface State {
        void restore(Object object);

        boolean differs(Object object);
    }

    /** The recorded state of an array, collection or map. */
    private static final class ContentState implements State {
        private final Content content;

        ContentState(Content content) {
            this.content = content;
        }

        public void restore(Object object) {
            content.restore(object);
        }

        public boolean differs(Object object) {
            return content.differs(object);
        }
    }

    /** The recorded field values of an object, with the contents of the containers they hold. */
    private static final class FieldsState implements State {
        private final List<Field> fields;
        private final Object[] values;
        private final Content[] contents;

        FieldsState(List<Field> fields, Object[] values, Content[] contents) {
            this.fields = fields;
            this.values = values;
            this.contents = contents;
        }

        public void restore(Object object) {
            for (int i = 0; i < values.length; i++) {
                try {
                    fields.get(i).set(object, values[i]);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot restore " + fields.get(i), e);
                }
                if (contents[i] != null) {
                    contents[i].restore(values[i]);
                }
            }
        }

        public boolean differs(Object object) {
            for (int i = 0; i < values.length; i++) {
                Object now;
                try {
                    now = fields.get(i).get(object);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("Cannot read " + fields.get(i), e);
                }
                boolean same = fields.get(i).getType().isPrimitive() ? Objects.equals(now, values[i]) : now == values[i];
                if (!same || (contents[i] != null && contents[i].differs(now))) {
                    return true;
                }
            }
            return false;
        }
    }

    /** A copy of the elements of an array, collection or map (null for any other value). */
    private static final class Content {
        private final Object copy;

        private Content(Object copy) {
            this.copy = copy;
        }

        static Content of(Object value) {
            if (value == null) {
                return null;
            }
            if (value.getClass().isArray()) {
                int length = Array.getLength(value);
                Object copy = Array.newInstance(value.getClass().getComponentType(), length);
                System.arraycopy(value, 0, copy, 0, length);
                return new Content(copy);
            }
            if (value instanceof Collection) {
                return new Content(new ArrayList<Object>((Collection<?>) value));
            }
            if (value instanceof Map) {
                return new Content(new LinkedHashMap<Object, Object>((Map<?, ?>) value));
            }
            return null;
        }

        @SuppressWarnings("unchecked")
        void restore(Object value) {
            if (value.getClass().isArray()) {
                System.arraycopy(copy, 0, value, 0, Array.getLength(copy));
            } else if (value instanceof Collection) {
                Collection<Object> collection = (Collection<Object>) value;
                collection.clear();
                collection.addAll((Collection<Object>) copy);
            } else {
                Map<Object, Object> map = (Map<Object, Object>) value;
                map.clear();
                map.putAll((Map<Object, Object>) copy);
            }
        }

        boolean differs(Object value) {
            if (value.getClass().isArray()) {
                int length = Array.getLength(value);
                if (length != Array.getLength(copy)) {
                    return true;
                }
                for (int i = 0; i < length; i++) {
                    if (!Objects.equals(Array.get(value, i), Array.get(copy, i))) {
                        return true;
                    }
                }
                return false;
            }
            if (value instanceof Collection) {
                Iterator<?> now = ((Collection<?>) value).iterator();
                Iterator<?> before = ((Collection<?>) copy).iterator();
                while (now.hasNext() && before.hasNext()) {
                    if (now.next() != before.next()) {
                        return true;
                    }
                }
                return now.hasNext() || before.hasNext();
            }
            return !value.equals(copy);
        }
    }
}
