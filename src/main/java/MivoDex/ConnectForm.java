/*
 * Runs the login screen: a key image, an address field and a masked password field, with quit,
 * connect, options and retry commands. Connect saves the entered values, builds an http URL from
 * either a packed numeric IPv4 address or a host name, sends login packet 0x01 through the client
 * and handles the 0x02 reply in onResponse. The volatile ready flag is cleared while a request is
 * outstanding and set again on a reply, an error or a rejected address, so further commands are
 * ignored meanwhile. retry alternates Settings.variant between 0 and 1 and reconnects through
 * ServerRequestHandler.
 */
package MivoDex;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.TextField;

class ConnectForm implements CommandListener, ResponseListener {
    public final MobileMain midlet;
    private final NetworkClient client;
    private TextField addressField;
    private final TextField passwordField;
    private Image keyImage;
    private final Command quitCommand;
    private final Command connectCommand;
    private final Command optionsCommand;
    private final Command retryCommand;
    /**
     * Written by command handling and by the reply callbacks; volatile keeps each write visible to
     * whichever thread reads it next.
     */
    public volatile boolean ready = true;
    public final Form form;
    /**
     * Holds 0 or 1: retry raises it on a first failure and resets it on the second.
     */
    private byte retryCount = 0;

    ConnectForm(MobileMain reference, NetworkClient client) {
        form = new Form(Strings.get(56));
        midlet = reference;
        this.client = client;
        try {
            keyImage = Image.createImage("/key.png");
        } catch (Exception e) {
            ErrorAlert.showFatal(Strings.get(1), null, e, true);
        }
        // The image is item 0, so the address field appended next is item 1, the index
        // buildAddressField replaces.
        form.append(new ImageItem("", keyImage, ImageItem.LAYOUT_CENTER | ImageItem.LAYOUT_NEWLINE_AFTER, ""));
        // Must run before the password field is appended so that the address field lands at index
        // 1.
        buildAddressField(true);
        // The password is limited to 10 characters and masked.
        passwordField = new TextField(Strings.get(6), Settings.password, 10, TextField.PASSWORD);
        form.append(passwordField);
        quitCommand = new Command("Quit", Command.SCREEN, 2);
        form.addCommand(quitCommand);
        connectCommand = new Command(Strings.get(56), Command.CANCEL, 1);
        form.addCommand(connectCommand);
        optionsCommand = new Command(Strings.get(72), Command.SCREEN, 3);
        form.addCommand(optionsCommand);
        retryCommand = new Command(Strings.get(100), Command.SCREEN, 4);
        form.addCommand(retryCommand);
        form.setCommandListener(this);
    }

    public void commandAction(Command command, Displayable display) {
        if (command == quitCommand) {
            midlet.quit();
        } else if (ready) {
            if (command == connectCommand) {
                try {
                    // Cleared before sending so a second press cannot start a second login;
                    // connect sets it back itself when it rejects the address, and the catch does
                    // so when sending throws.
                    ready = false;
                    connect(addressField.getString(), passwordField.getString());
                } catch (IOException e) {
                    ready = true;
                    ErrorAlert.show(Strings.get(10), form);
                }
            } else if (command == retryCommand) {
                ready = false;
                ServerRequestHandler requestHandler = new ServerRequestHandler(this, client);
                requestHandler.connect();
            } else if (command == optionsCommand) {
                Display.getDisplay(midlet).setCurrent(new SettingsForm(midlet, this));
            }
        }
    }

    private void connect(String address, String password) throws IOException {
        Settings.address = address;
        Settings.password = password;
        Settings.save();
        StringBuffer serverUrl = new StringBuffer();
        serverUrl.append("http://");
        // Numeric mode is detected from the field constraints, which buildAddressField sets from
        // Settings.addressType.
        if (addressField.getConstraints() == TextField.PHONENUMBER) {
            long ip = 0;
            StringBuffer buffer = new StringBuffer();
            // Spaces are dropped so digits typed in groups still parse as one number.
            for (int pass = 0; pass != address.length(); ++pass) {
                char input = address.charAt(pass);
                if (input != ' ') {
                    buffer.append(input);
                }
            }

            // A parse failure leaves ip at 0, which the check below rejects the same way as a zero
            // or negative value.
            try {
                ip = Long.parseLong(buffer.toString().trim());
            } catch (Exception invalid) {
            }
            if (ip <= 0) {
                ErrorAlert.show(Strings.get(11), form);
                ready = true;
                return;
            }
            // The numeric address holds the IPv4 octets, lowest byte first.
            for (int pass = 0; pass != 4; ++pass) {
                serverUrl.append((int) ip & 0xFF);
                if (pass != 3) serverUrl.append(".");
                ip >>>= 8;
            }
        } else {
            if (address.length() < 5 || address.startsWith("http:")) {
                ErrorAlert.show(Strings.get(80), form);
                ready = true;
                return;
            }
            serverUrl.append(address);
        }
        // Port 80 is the http default and is left out of the URL.
        if (Settings.port != 80) {
            serverUrl.append(":").append(Settings.port);
        }
        serverUrl.append("/");
        // The URL must be set before send so the login packet goes to the address just entered.
        client.setUrl(serverUrl.toString());
        PacketBuffer packet = new PacketBuffer((char) 0x01);
        // Login layout after code 0x01: 0x9b, password, variant, client flags, client code,
        // client id.
        packet.writeChar((char) 0x9b);
        packet.writeString(password);
        packet.writeChar((char) Settings.variant);
        packet.writeShort(Settings.clientFlags);
        packet.writeShort(Settings.clientCode);
        packet.writeChar((char) Settings.clientId);
        // The reply arrives in onResponse or onError on this form.
        client.send(packet, this);
    }

    public void onResponse(String response) {
        // Set first so that every outcome, success or failure, lets the user issue commands again.
        ready = true;
        PacketBuffer packet = new PacketBuffer(response);
        String nickname;
        try {
            packet.checkCode((short) 0x02, form);
            int status = packet.readByte();
            // Status 1 is success. Statuses 2 and 3 throw with their own messages, and any other
            // value throws with no message, which the catch turns into the generic text 12.
            if (status == 0x02) {
                throw new Exception(Strings.get(8));
            } else if (status == 0x03) {
                throw new Exception(Strings.get(13));
            } else if (status == 0x01) {
                PacketBuffer.setSessionNumber(packet.readShort());
                nickname = packet.readString();
                Settings.serverSlots = (short) packet.readShort();
                Settings.serverQueue = (short) packet.readShort();
                // Read ahead for the remaining values, then rewind before the packet is cached.
                short pos = packet.position;
                packet.readByte();
                packet.readShort();
                Settings.firstMax = (short) packet.readShort();
                packet.readShort();
                Settings.secondMax = (short) packet.readShort();
                packet.position = pos;
                // The cached packet is rewound to just after the queue value, so a later reader
                // sees the fields skipped above.
                InfoForm.cachedInfo = packet;
            } else {
                throw new Exception();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A thrown Exception without a message falls back to the generic error text.
            if (e.getMessage() != null && e.getMessage().length() > 0) {
                ErrorAlert.show(e.getMessage(), form);
            } else {
                ErrorAlert.show(Strings.get(12), form);
            }
            return;
        }
        // Only reached on status 1, the one branch that assigns nickname.
        midlet.showNameAlert(nickname);
    }

    public void onError(String message) {
        ErrorAlert.show(message, form);
        ready = true;
    }

    /**
     * Numeric mode uses a 15-character phone-number field and host-name mode a 50-character
     * free-text field. The first call prefills the saved address and appends the field; later
     * calls replace item 1 with an empty field of the current type.
     */
    public void buildAddressField(boolean firstTime) {
        if (Settings.addressType == Settings.ipAddressMode) {
            addressField = new TextField(Strings.get(5), firstTime ? Settings.address : null, 15, TextField.PHONENUMBER);
        } else {
            addressField = new TextField(Strings.get(74), firstTime ? Settings.address : null, 50, TextField.ANY);
        }
        if (firstTime) {
            form.append(addressField);
        } else {
            form.set(1, addressField);
        }
    }

    /**
     * The first failed attempt, not saving, waits 4 s, flips the variant, shows an info alert,
     * waits another 4 s and reconnects. A second failure flips the variant back, resets the count
     * and shows an error alert. With saveSettings after a flip, the flipped variant is saved; with
     * a count of 0 nothing happens. The sleeps block the calling thread.
     */
    public void retry(boolean saveSettings) {
        if (retryCount == 0 && !saveSettings) {
            try {
                Thread.sleep(4000);
            } catch (Exception e) {
            }
            retryCount++;
            if (Settings.variant == 0) {
                Settings.variant = 1;
            } else {
                Settings.variant = 0;
            }
            Alert alert = new Alert(Strings.get(100), Strings.get(112), null, AlertType.INFO);
            alert.setTimeout(4000);
            Display.getDisplay(midlet).setCurrent(alert, form);
            try {
                Thread.sleep(4000);
            } catch (Exception e) {
            }
            ServerRequestHandler requestHandler = new ServerRequestHandler(this, client);
            requestHandler.connect();
        } else if (retryCount > 0 && !saveSettings) {
            try {
                Thread.sleep(4000);
            } catch (Exception ignored) {
            }
            retryCount = 0;
            if (Settings.variant == 0) {
                Settings.variant = 1;
            } else {
                Settings.variant = 0;
            }
            Alert alert = new Alert(Strings.get(100), Strings.get(111), null, AlertType.ERROR);
            alert.setTimeout(4000);
            Display.getDisplay(midlet).setCurrent(alert, form);
        } else if (retryCount > 0 && saveSettings) {
            Settings.save();
        }
    }
}
