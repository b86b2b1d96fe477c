/*
 * Shows either the download list or, in shared mode, the shared-file list. sendRequest asks for
 * the list with code 0x07 or 0x21, and loadFileList parses the 0x08 or 0x22 reply into a
 * SortableFileList plus an optional category list. Resume, pause and cancel send packet 0x09;
 * their reply carries code 0x10 followed by a fresh list, which replaces the list screen. ready
 * blocks commands while a request is pending, and onMenu records whether the pending request came
 * from the main menu so that errors return there.
 */
package MivoDex;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

public class FileListScreen implements CommandListener, ResponseListener {
    private final MobileMain midlet;
    private final Command backCommand;
    private final Command pauseCommand;
    private final Command cancelCommand;
    private final Command resumeCommand;
    private final Command openCommand;
    private final Command playCommand;
    private final Command sortCommand;
    private final Command categoryBackCommand;
    /**
     * Cleared after each request is sent and set again by onResponse or onError.
     */
    public volatile boolean ready = true;
    public List categoryList;
    public SortableFileList fileList;
    private final boolean sharedMode;
    /**
     * Last category chosen on the category list; it selects the filter for populate and is
     * highlighted again after a reload.
     */
    public short selectedIndex = 0;
    /**
     * True while the pending reply belongs to a list request started from the main menu, or while
     * a list is being reloaded.
     */
    public boolean onMenu;

    public FileListScreen(MobileMain reference, boolean sharedMode) {
        midlet = reference;
        this.sharedMode = sharedMode;
        // Same label as backCommand but a separate object, so commandAction can tell a press on
        // the category list from one on the file list.
        categoryBackCommand = new Command(Strings.get(20), Command.BACK, 1);
        backCommand = new Command(Strings.get(20), Command.BACK, 1);
        openCommand = new Command(Strings.get(34), Command.SCREEN, 2);
        playCommand = new Command(Strings.get(85), Command.SCREEN, 3);
        pauseCommand = new Command(Strings.get(36), Command.SCREEN, 4);
        cancelCommand = new Command(Strings.get(35), Command.SCREEN, 5);
        resumeCommand = new Command(Strings.get(93), Command.SCREEN, 6);
        sortCommand = new Command(Strings.get(97), Command.SCREEN, 7);
        buildFileList();
    }

    public void sendRequest() {
        PacketBuffer packet = new PacketBuffer((char) (sharedMode ? 0x21 : 0x07));
        try {
            midlet.session.send(packet, this);
            // Set only after send returns, so a failed send leaves the screen usable and shows the
            // error over the main menu.
            ready = false;
            onMenu = true;
        } catch (Exception e) {
            ErrorAlert.show(Strings.get(10), midlet.mainMenu.menuList);
        }
    }

    public void commandAction(Command action, Displayable display) {
        if (!ready) {
            return;
        }
        short selection = -1;
        // Placeholder for an empty list; every branch that sends or uses the rank also requires a
        // non-empty list.
        char rank = 65535;
        if (fileList.size() > 0) {
            // Visible rows can be a filtered subset, so the row index is mapped back to an entries
            // index through the row values set in populate.
            selection = fileList.findIndex((short) fileList.getSelectedIndex());
            // The entry's rank is what the resume, pause, cancel and play requests send to
            // identify the file.
            rank = (char) fileList.getEntry(selection).rank;
        }
        if (action == backCommand) {
            // Back from the file list goes to the category list when one was built, otherwise to
            // the main menu.
            if (fileList.categories.length > 1 && Settings.showCategories) {
                showCategoryList();
            } else {
                Display.getDisplay(midlet).setCurrent(midlet.mainMenu.menuList);
            }
        } else if (action == categoryBackCommand) {
            Display.getDisplay(midlet).setCurrent(midlet.mainMenu.menuList);
        } else if (action == List.SELECT_COMMAND && Display.getDisplay(midlet).getCurrent() == categoryList) {
            selectedIndex = (short) categoryList.getSelectedIndex();
            fileList.populate(selectedIndex);
            Display.getDisplay(midlet).setCurrent(fileList);
        } else if (action == openCommand && fileList.size() > 0) {
            DetailScreen screen = new DetailScreen(midlet, fileList, fileList.getEntry(selection));
            Display.getDisplay(midlet).setCurrent(screen.form);
            screen.show(false);
        } else if (action == sortCommand) {
            // The sort screen gets the same mode value as the list, 1 for shared and 0 for
            // downloads.
            ChoiceListScreen sortList = new ChoiceListScreen((byte) (sharedMode ? 1 : 0), this);
            Display.getDisplay(midlet).setCurrent(sortList.list);
        } else if (action == playCommand && fileList.size() > 0) {
            String name = fileList.getEntry(selection).fileName;
            // Playback is refused outright on displays without colour.
            if (!MobileMain.colorDisplay) {
                ErrorAlert.show(Strings.get(91), fileList);
                return;
            }
            // The extension test is case-sensitive and looks only at the end of the full name.
            if (!name.endsWith(".avi") && !name.endsWith(".mpg") && !name.endsWith(".mpeg") && !name.endsWith(".mov") && !name.endsWith(".wmv") && !name.endsWith(".asf")) {
                ErrorAlert.show(Strings.get(88), fileList);
            } else {
                PlayerScreen player = new PlayerScreen(midlet, fileList, Formatter.stripBrackets(fileList.getEntry(selection).fileName));
                Display.getDisplay(midlet).setCurrent(player.screen);
                // The second argument is 2 for the shared list and 1 for downloads.
                player.start(rank, (char) (sharedMode ? 2 : 1));
            }
        } else {
            try {
                // Resume, pause and cancel all send packet 0x09 with a sub-code (1, 3 or 2)
                // followed by the file's rank.
                if (action == resumeCommand && fileList.size() > 0) {
                    PacketBuffer packet = new PacketBuffer((char) 0x09);
                    packet.writeChar((char) 0x01);
                    packet.writeChar(rank);
                    midlet.session.send(packet, this);
                    ready = false;
                } else if (action == pauseCommand && fileList.size() > 0) {
                    // Pause is refused for paused entries (status 0) and cancel for entries that
                    // are not paused. The thrown message becomes the alert text.
                    if (fileList.getEntry(selection).status == 0) {
                        throw new Exception(Strings.get(40));
                    }
                    PacketBuffer packet = new PacketBuffer((char) 0x09);
                    packet.writeChar((char) 0x03);
                    packet.writeChar(rank);
                    midlet.session.send(packet, this);
                    ready = false;
                } else if (action == cancelCommand && fileList.size() > 0) {
                    // Cancel is accepted only for entries with status 0.
                    if (fileList.getEntry(selection).status != 0) {
                        throw new Exception(Strings.get(39));
                    }
                    PacketBuffer packet = new PacketBuffer((char) 0x09);
                    packet.writeChar((char) 0x02);
                    packet.writeChar(rank);
                    midlet.session.send(packet, this);
                    ready = false;
                }
            } catch (Exception e) {
                ready = true;
                if (e.getMessage() != null && e.getMessage().length() > 0) {
                    ErrorAlert.show(e.getMessage(), fileList);
                } else {
                    ErrorAlert.show(Strings.get(10), fileList);
                }
            }
        }
    }

    /**
     * With onMenu set this is the reply to sendRequest. Otherwise it answers a 0x09 action: code
     * 0x10 is checked, then the same packet carries a complete list, which is parsed into a newly
     * built list screen.
     */
    public void onResponse(String response) {
        ready = true;
        PacketBuffer packet = new PacketBuffer(response);
        try {
            if (onMenu) {
                loadFileList(packet);
                onMenu = false;
            } else {
                packet.checkCode((short) 0x10, fileList);
                // Set during the reload so a failure inside loadFileList shows its alert over the
                // main menu.
                onMenu = true;
                // A new list object replaces the old one, which is why loadFileList switches the
                // display when the current screen is not this list.
                buildFileList();
                loadFileList(packet);
                onMenu = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            List target;
            if (onMenu) {
                target = midlet.mainMenu.menuList;
            } else {
                target = fileList;
            }
            if (e.getMessage() != null && e.getMessage().length() > 0) {
                ErrorAlert.show(e.getMessage(), target);
            } else {
                ErrorAlert.show(Strings.get(12), target);
            }
        }
    }

    public void onError(String message) {
        ready = true;
        if (onMenu) {
            ErrorAlert.show(message, midlet.mainMenu.menuList);
        } else {
            ErrorAlert.show(message, fileList);
        }
    }

    private void buildFileList() {
        fileList = new SortableFileList(Strings.get(sharedMode ? 90 : 33), List.IMPLICIT, (byte) (sharedMode ? 1 : 0));
        fileList.addCommand(backCommand);
        fileList.addCommand(playCommand);
        fileList.addCommand(sortCommand);
        if (!sharedMode) {
            fileList.addCommand(openCommand);
            fileList.addCommand(pauseCommand);
            fileList.addCommand(cancelCommand);
            fileList.addCommand(resumeCommand);
        }
        fileList.setCommandListener(this);
    }

    private void loadFileList(PacketBuffer buffer) throws Exception {
        // Old rows are removed before parsing; on a freshly built list this loop does nothing.
        while (fileList.size() > 0) {
            fileList.delete(0);
        }
        buffer.checkCode((short) (sharedMode ? 0x22 : 0x08), midlet.mainMenu.menuList);
        // Reply layout: category count, category names, file count, then per file its status, name,
        // category id and, in download mode only, a marker byte.
        short count = buffer.readByte();
        String[] categories = new String[count];
        short[] categoryCount = new short[count];
        for (short pass = 0; pass != count; ++pass) {
            categories[pass] = buffer.readString();
            categoryCount[pass] = 0;
        }
        fileList.categories = categories;
        count = buffer.readByte();
        SharedFile[] entries = new SharedFile[count];
        for (short pass = 0; pass != count; ++pass) {
            short status = buffer.readByte();
            String name = buffer.readString();
            short categoryId = buffer.readByte();
            // Category ids outside the received names fall back to 0, the all-files category.
            if (categoryId < 0 || categoryId >= categories.length) {
                categoryId = 0;
            }
            entries[pass] = new SharedFile(name, status, pass, categoryId);
            // Example: with categories "All" and "Video", a file in category 1 makes the counts
            // [1, 1], and a second file in category 0 makes them [2, 1].
            ++categoryCount[categoryId];
            // Every file in a named category is also counted in the first (all files) category.
            if (categoryId != 0) {
                ++categoryCount[0];
            }
            // The marker byte exists only in download replies; because || short-circuits, shared
            // mode reads no byte here. Details are read only when the marker is 1.
            if (sharedMode || buffer.readByte() != 1) {
                continue;
            }
            entries[pass].readDetails(buffer);
        }
        fileList.entries = entries;
        // A category list is built only with more than one category and the category setting on;
        // otherwise the unfiltered list is shown directly.
        if (categories.length > 1 && Settings.showCategories) {
            categoryList = new List(Strings.get(102), List.IMPLICIT);
            categoryList.addCommand(categoryBackCommand);
            categoryList.setCommandListener(this);
            for (int pass = 0; pass != categories.length; ++pass) {
                categoryList.append(categories[pass], Formatter.makeNumberImage(categoryCount[pass], true));
            }
            // Keeps the previously chosen category highlighted across reloads, while it still exists.
            if (selectedIndex < categories.length) {
                categoryList.setSelectedIndex(selectedIndex, true);
            }
            showCategoryList();
        } else {
            fileList.populate((short) 0);
            // The display is switched only when another screen is current.
            if (Display.getDisplay(midlet).getCurrent() != fileList) {
                Display.getDisplay(midlet).setCurrent(fileList);
            }
        }
    }

    private void showCategoryList() {
        Display.getDisplay(midlet).setCurrent(categoryList);
    }
}
