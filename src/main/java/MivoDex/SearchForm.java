package MivoDex;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

//search dialog class
public class SearchForm implements CommandListener {
	//reference to main class to get to the MainMenu
	private final MobileMain midlet;

	//all the controls...
	private final Command backCommand;

	private final Command searchCommand;

	public final Form form;

	private final TextField searchField;

	private final ChoiceGroup typeChoice;

	public SearchForm(MobileMain parent) {

		//get reference to MainClass
		midlet = parent;

		//create form
		form = new Form(Strings.get(60));

		//create textfield
		searchField = new TextField(Strings.get(61), Settings.searchText, 250, TextField.ANY);
		//add to form
		form.append(searchField);

		//create type selector 
		typeChoice = new ChoiceGroup(Strings.get(82), Choice.EXCLUSIVE, new String[] { Strings.get(81), Strings.get(83), "Audio", "CD-Images", Strings.get(84), "Video"},null);
		form.append(typeChoice);
		// The exclusive list starts on the first entry; its index is sent as the search type byte,
		// so entry order is the wire value.
		typeChoice.setSelectedIndex(0, true);

		//create commands and add to form
		backCommand = new Command(Strings.get(20), Command.BACK, 2);
		form.addCommand(backCommand);

		searchCommand = new Command(Strings.get(62), Command.OK, 2);
		form.addCommand(searchCommand);

		//set listener
		form.setCommandListener(this);
	}

	public void commandAction(Command c, Displayable s) {

		if (c == backCommand) {
			//back to main screen
			Display.getDisplay(midlet).setCurrent(midlet.mainMenu.menuList);
		} else if (c == searchCommand) {
			String searchString = searchField.getString();
			// An empty query is rejected before anything is saved or sent.
			if (searchString.length() == 0) {
				//empty search string
				Alert error = new Alert("", Strings.get(68), null,
						AlertType.WARNING);
				error.setTimeout(4000);
				Display.getDisplay(midlet).setCurrent(error, form);
				return;
			}

			//SUCCESS save search
			Settings.searchText = searchString;
			// Saved before searching so the text field starts with this query next time.
			Settings.save();
			//create a new searchresults
			SearchResultScreen results = new SearchResultScreen(midlet, form);
			//and try doing search once it is created
			Display.getDisplay(midlet).setCurrent(results.resultList);
			results.sendSearch(
					searchString, (byte)typeChoice.getSelectedIndex());
			results = null;
		}

	}

}
