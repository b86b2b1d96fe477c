/*
 * Keeps the received file entries and category names behind a List. populate sorts the entries by
 * the setting chosen by sortMode, then writes one row for each entry in the chosen category,
 * overwriting existing rows, appending new ones and deleting leftovers. findIndex maps a selected
 * row back to the entries index, so callers must call populate before findIndex for the row fields
 * to be current.
 */
package MivoDex;

import javax.microedition.lcdui.List;

/**
 * List whose rows show a filtered, sorted view of entries. Each entry's row field holds the
 * row it is shown in, or -1 when hidden.
 */
public class SortableFileList extends List {
    public SharedFile[] entries;
    /**
     * 0 sorts by Settings.sortOrder and 1 by Settings.sharedSortOrder; any other value leaves the
     * order as received.
     */
    private byte sortMode;
    public String[] categories;

    public SortableFileList(String title, int listType, byte sortMode) {
        super(title, listType);
        this.sortMode = sortMode;
    }

    public void refresh() {
        if (sortMode == 0) {
            sortEntries(Settings.sortOrder);
        } else if (sortMode == 1) {
            sortEntries(Settings.sharedSortOrder);
        }
    }

    public SharedFile getEntry(short index) {
        // Takes an entries index, not a row index; row indices go through findIndex first.
        return entries[index];
    }

    /**
     * In-place bubble sort: each outer pass moves the largest remaining entry to the end. Keys: 0
     * name, 1 extension, 2 category ascending, 3 status descending. Keys 2 and 3 break ties by name,
     * and an unknown key leaves the order unchanged.
     */
    private void sortEntries(byte value) {
        boolean swap = false;
        int size = entries.length;
        // Example with 3 entries: size 2 compares pairs (0,1) and (1,2), then size 1 compares
        // (0,1), then size 0 ends the loop.
        while (--size >= 0) {
            for (int pass = 0; pass < size; ++pass) {
                boolean tie = false;
                switch (value) {
                    case 0:
                        swap = entries[pass].fileName.compareTo(entries[pass + 1].fileName) > 0;
                        break;
                    case 1:
                        // Names without a three-letter extension stay in front.
                        String extension1 = entries[pass].fileName, extension2 = entries[pass + 1].fileName;
                        if (extension1.length() < 4 || extension1.charAt(extension1.length() - 4) != '.') {
                            swap = false;
                        } else {
                            if (extension2.length() < 4 || extension2.charAt(extension2.length() - 4) != '.') {
                                swap = true;
                            } else {
                                // Example: ".mp3" sorts after ".avi", so "a.mp3" before "b.avi" is
                                // swapped. The comparison is case-sensitive.
                                swap = extension1.substring(extension1.length() - 4).compareTo(extension2.substring(extension2.length() - 4)) > 0;
                            }
                        }
                        break;
                    case 2:
                        swap = entries[pass].category > entries[pass + 1].category;
                        tie = entries[pass].category == entries[pass + 1].category;
                        break;
                    case 3:
                        // Higher status values move to the front.
                        swap = entries[pass].status < entries[pass + 1].status;
                        tie = entries[pass].status == entries[pass + 1].status;
                        break;
                    default:
                        break;
                }
                // Only keys 2 and 3 set tie, so keys 0 and 1 never fall back to the name.
                if (tie) {
                    swap = entries[pass].fileName.compareTo(entries[pass + 1].fileName) > 0;
                }
                if (swap) {
                    SharedFile ref = entries[pass];
                    entries[pass] = entries[pass + 1];
                    entries[pass + 1] = ref;
                }
            }
        }
    }

    public void populate(short category) {
        refresh();
        IconCache cache = new IconCache();
        int length = entries.length;
        int size = size();
        short position = 0;
        for (short pass = 0; pass != length; ++pass) {
            SharedFile entry = entries[pass];
            // Category 0 shows every entry. Any other category is matched against entry.category.
            if (category != 0 && category != entry.category) {
                entry.row = -1;
            } else {
                entry.row = position;
                // Rows past the current row count are appended; existing rows are overwritten in
                // place.
                if (position > size - 1) {
                    append(Formatter.stripBrackets(entry.fileName), cache.getIcon(entry.status));
                } else {
                    set(position, Formatter.stripBrackets(entry.fileName), cache.getIcon(entry.status));
                }
                ++position;
            }
        }
        // The selection always moves back to the first row after a refill.
        if (size() > 0) {
            setSelectedIndex(0, true);
        }
        // Example: 5 rows before and 3 matching entries now, so rows 4 and 3 are deleted from the
        // end.
        while (position < size()) {
            delete(size() - 1);
        }
        cache = null;
    }

    public short findIndex(short index) {
        // -1 means nothing is selected; both that and a row with no matching entry return index 0.
        if (index == -1) {
            return 0;
        }
        int size = entries.length;
        for (short pass = 0; pass != size; ++pass) {
            if (entries[pass].row == index) {
                return pass;
            }
        }
        return 0;
    }

}
