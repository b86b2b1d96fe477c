/*
 * Maps numbers to user interface texts through one fixed array that get reads. The numbers are
 * array indexes, so a text is named by the position of its slot. Several slots hold null, and some
 * texts occur under more than one number: "Status" is at 16, 26 and 46, and "Cancel" at 35 and 37.
 * Equal texts can therefore still be told apart by number. Inserting or removing an entry shifts
 * every later number, including the numbers used by the tests.
 */
package MivoDex;

/**
 * The texts of the user interface. Each screen asks for its texts by number.
*****************************************************************************************/
public class Strings {
  /**
   * Each line holds four entries, and its block comment gives the index of the first one. A null
   * slot still counts, so it keeps the later numbers in place. The last line starts at 120 and
   * holds two entries, so the array has 122 slots.
   */
  private static final String[] texts = {
    /*   0 */ null, "Image could not be loaded", "Please wait", "Talking to the server...",
    /*   4 */ "Connect all", "IP/ID", "Password", null,
    /*   8 */ "Wrong password", null, "Network error: the request could not be sent", "Invalid IP number",
    /*  12 */ "Invalid reply from the server", "Login refused by the server", "Welcome, ", "Not logged in (unknown session)",
    /*  16 */ "Status", "Request not supported by the server", "Unexpected reply from the server", "Menu",
    /*  20 */ "Back", "Uploads", "Uploading users", "Queued users",
    /*  24 */ "Server", "High", "Status", "On",
    /*  28 */ "Low", "Transfer", "Session data", "Free space",
    /*  32 */ "Off", "Downloads", "Details", "Cancel",
    /*  36 */ "Pause", "Cancel", "More", "Pause the file before cancelling it",
    /*  40 */ "The file is already paused", null, "Size", "Done",
    /*  44 */ "Uploaded", "Seeds", "Status", "Version",
    /*  48 */ null, null, "Sources", null,
    /*  52 */ null, null, null, null,
    /*  56 */ "Connect", "Disconnect all", "Connect server only", "Confirmed by the server",
    /*  60 */ "Search", "Name", "Search", "Results",
    /*  64 */ "Download", "Nothing found", "Not connected to a server", "Search failed",
    /*  68 */ "Please enter a search text", "File name", "Download started", "Download failed",
    /*  72 */ "Options", "IP number", "Host name", "Show categories",
    /*  76 */ "Port", "Address type", "Save", "Invalid port (1-64000)",
    /*  80 */ "Invalid host name", "Any", "Type", "Archive",
    /*  84 */ "Program", "Preview", null, null,
    /*  88 */ "Not a video file", null, "Shared files", "Preview needs a colour display",
    /*  92 */ null, "Resume", "OK", "Sort by",
    /*  96 */ "Type", "Sort", "Server reached, these settings work", "Retry failed, code ",
    /* 100 */ "Retry", "Debug output", "Category", "Users",
    /* 104 */ null, "Speed limits", "Download", "Upload",
    /* 108 */ "Download limit (KB/s)", "Upload limit (KB/s)", "Compatibility mode", "Retry failed",
    /* 112 */ "Trying other settings...", "Statistics", "Upload", "Download",
    /* 116 */ "Sources", "Options", "Upload limit", "Download limit",
    /* 120 */ "Network", "Not running"
  };

  /**
   * Returns the text with the given number.
  *****************************************************************************************/
  public static String get(int index) {
    // There is no range check: an index outside 0 to 121 throws ArrayIndexOutOfBoundsException,
    // and a null slot returns null.
    return texts[index];
  }
}
