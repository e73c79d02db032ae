/*
 * Presents the manager's parser list through the List interface and sends every read and write to
 * the list returned by getSuperBeaconParsers. The named methods (addParser, getParser,
 * removeParser, setParser) do the work, and the List overrides add, get, remove and set forward to
 * them. The adding paths that check for SyreNoSecureParser give each such parser its own new
 * BeaconReporter built from the manager's context before inserting it. Each add and the clear call
 * write the resulting parser count to the log under the SyreNo tag.
 */
package syreno.esound.com.sbeaconscanner;

import android.util.Log;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import org.altbeacon.beacon.BeaconParser;

// Wraps the manager's own parser list; secure parsers get a reporter when added.
class ParserList implements List<BeaconParser> {
    /**
     * Set once in the constructor; every operation below runs on this list.
     */
    private List<BeaconParser> parsers;
    final SyreNoManager manager;
    ParserList(SyreNoManager manager) {
        super();
        this.manager = manager;
        this.parsers = manager.getSuperBeaconParsers();
    }

    /**
     * location must lie in 0..size(), as the List contract requires. The reporter is attached
     * before insertion, so the parser already has it when it enters the list.
     */
    public void addParser(int location, BeaconParser object) {
        if (object instanceof SyreNoSecureParser) {
            SyreNoSecureParser parser = (SyreNoSecureParser)object;
            parser.setInfoManager(new BeaconReporter(manager.context));
        }
        parsers.add(location, object);
        Log.i("SyreNo", "add Parser, now we have " + Integer.toString(parsers.size()));
    }

    public boolean addParser(BeaconParser object) {
        if (object instanceof SyreNoSecureParser) {
            SyreNoSecureParser parser = (SyreNoSecureParser)object;
            parser.setInfoManager(new BeaconReporter(manager.context));
        }
        // The count is logged before the add, so it shows size + 1 as the expected result.
        Log.i("SyreNo", "add Parser, now we have " + Integer.toString(parsers.size() + 1));
        return parsers.add(object);
    }

    public void clear() {
        parsers.clear();
        // Logged after clearing, so the count is 0; the message text is the same one the add
        // methods use.
        Log.i("SyreNo", "add Parser, now we have " + Integer.toString(parsers.size()));
    }

    public boolean contains(Object object) {
        return parsers.contains(object);
    }

    public boolean containsAll(Collection<?> collection) {
        return parsers.containsAll(collection);
    }

    public BeaconParser getParser(int location) {
        return parsers.get(location);
    }

    public int indexOf(Object object) {
        return parsers.indexOf(object);
    }

    public boolean isEmpty() {
        return parsers.isEmpty();
    }

    public Iterator<BeaconParser> iterator() {
        return parsers.iterator();
    }

    public int lastIndexOf(Object object) {
        return parsers.lastIndexOf(object);
    }

    public ListIterator<BeaconParser> listIterator() {
        return parsers.listIterator();
    }

    public ListIterator<BeaconParser> listIterator(int location) {
        return parsers.listIterator(location);
    }

    public BeaconParser removeParser(int location) {
        return parsers.remove(location);
    }

    public BeaconParser setParser(int location, BeaconParser object) {
        return parsers.set(location, object);
    }

    public int size() {
        return parsers.size();
    }

    /**
     * Returns a view backed by parsers under the List contract, so structural changes made to
     * parsers afterwards invalidate it.
     */
    public List<BeaconParser> subList(int start, int end) {
        return parsers.subList(start, end);
    }

    public Object[] toArray() {
        return parsers.toArray();
    }

    public <T> T[] toArray(T[] array) {
        return parsers.toArray(array);
    }

    @Override
    public void add(int location, BeaconParser object) {
        addParser(location, object);
    }

    @Override
    public boolean add(BeaconParser object) {
        return addParser(object);
    }

    /**
     * Every secure parser in the collection gets a reporter first, then the whole collection is
     * inserted at location. Each gets its own new BeaconReporter, so two secure parsers never
     * share one.
     */
    @Override
    public boolean addAll(int location, Collection<? extends BeaconParser> collection) {
        for (BeaconParser object : collection) {
            if (object instanceof SyreNoSecureParser) {
                SyreNoSecureParser parser = (SyreNoSecureParser)object;
                parser.setInfoManager(new BeaconReporter(manager.context));
            }
        }
        // The logged count is predicted as size plus the collection's size, before addAll runs.
        Log.i("SyreNo", "add Parser, now we have " + Integer.toString(parsers.size() + collection.size()));
        return parsers.addAll(location, collection);
    }

    @Override
    public boolean addAll(Collection<? extends BeaconParser> collection) {
        Log.i("SyreNo", "add Parser, now we have " + Integer.toString(parsers.size() + collection.size()));
        return parsers.addAll(collection);
    }

    @Override
    public BeaconParser get(int location) {
        return getParser(location);
    }

    @Override
    public boolean remove(Object object) {
        return parsers.remove(object);
    }

    /**
     * Removes by position and returns the removed parser. remove(Object) instead matches by equals
     * and returns whether anything was removed.
     */
    @Override
    public BeaconParser remove(int location) {
        return removeParser(location);
    }

    @Override
    public boolean removeAll(Collection<?> collection) {
        return parsers.removeAll(collection);
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        return parsers.retainAll(collection);
    }

    @Override
    public BeaconParser set(int location, BeaconParser object) {
        return setParser(location, object);
    }

}
