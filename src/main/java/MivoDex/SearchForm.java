package MivoDex;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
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
	private final MobileMain mob;

	//all the controls...
	private final Command backC;

	private final Command searchC;

	public final Form frm;

	private final TextField sNam;

	private final ChoiceGroup sTyp;

	public SearchForm(MobileMain parent) {

		//get reference to MainClass
		mob = parent;

		//create form
		frm = new Form(Strings.get(60));

		//create textfield
		sNam = new TextField(Strings.get(61), Settings.searchText, 250, 0);
		//add to form
		frm.append(sNam);

		//create type selector 
		sTyp = new ChoiceGroup(Strings.get(82), 1, new String[] { Strings.get(81), Strings.get(83), "Audio", "CD-Images", Strings.get(84), "Video"},null);
		frm.append(sTyp);
		// The exclusive list starts on the first entry; its index is sent as the search type byte,
		// so entry order is the wire value.
		sTyp.setSelectedIndex(0, true);

		//create commands and add to form
		backC = new Command(Strings.get(20), Command.BACK, 2);
		frm.addCommand(backC);

		searchC = new Command(Strings.get(62), Command.OK, 2);
		frm.addCommand(searchC);

		//set listener
		frm.setCommandListener(this);
	}

	public void commandAction(Command c, Displayable s) {

		if (c == backC) {
			//back to main screen
			Display.getDisplay(mob).setCurrent(mob.mainMenu.menuList);
		} else if (c == searchC) {
			String searchString = sNam.getString();
			// An empty query is rejected before anything is saved or sent.
			if (searchString.length() == 0) {
				//empty search string
				Alert error = new Alert("", Strings.get(68), null,
						AlertType.WARNING);
				error.setTimeout(4000);
				Display.getDisplay(mob).setCurrent(error, frm);
				return;
			}

			//SUCCESS save search
			Settings.searchText = searchString;
			// Saved before searching so the text field starts with this query next time.
			Settings.save();
			//create a new searchresults
			SearchResultScreen src = new SearchResultScreen(mob, frm);
			//and try doing search once it is created
			Display.getDisplay(mob).setCurrent(src.resultList);
			src.sendSearch(
					searchString, (byte)sTyp.getSelectedIndex());
			src = null;
		}

	}

}
