/*
 * Runs the game's MIDlet. startApp stores it in the static instance, so other classes can reach
 * the display and the entered username and email, and it shows the GameView singleton. askUsername
 * fills one reusable form with a username field and an email field. commandAction handles the
 * form's two commands: Send copies both fields into the public strings, returns to the game and
 * uploads the score, while Cancel only returns. Both paths redraw the background bands and repaint
 * the view after switching back.
 */
package com.briledex.game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import unnamed.Background;
import unnamed.GameUtil;
import unnamed.GameView;

public class MainMidlet extends MIDlet implements CommandListener {
	/**
	 * Set only in startApp, so it stays null until the platform starts the MIDlet; static callers
	 * such as PauseMenu depend on that having happened.
	 */
	public static MainMidlet instance = null;
	
	private Command		 cancelCommand = new Command("Cancel", Command.SCREEN, 1),
						 sendCommand = new Command("Send", Command.SCREEN, 99);
	private TextField	 usernameField = new TextField(null, "Guest", 100, TextField.ANY),
						 emailField = new TextField(null, "email@email.com", 100, TextField.EMAILADDR);
	private Form		 form = new Form("Upload Score");
	
	/**
	 * Both stay null until Send is chosen; PauseMenu treats a null username as the sign to show
	 * the form before uploading.
	 */
	public String		 username, email;
	public boolean		 Demo = false,
						 Ad = true;

	public void startApp() {
		instance = this;
		
		this.setCurrent(GameView.getInstance());
	}

	public void pauseApp() {
	}

	public void destroyApp(boolean unconditional){
	}
	
	public void endApp() {
		// Calls our own destroyApp first, because notifyDestroyed does not make the platform call
		// it.
		destroyApp(true);
		this.notifyDestroyed();
    }
	
	public Display getCurrentDisplay() {
		return Display.getDisplay(this);
	}
	
	public Displayable getCurrent() { 
		return Display.getDisplay(this).getCurrent();
	}
	
	public void setCurrent(Displayable view) {
		Display.getDisplay(this).setCurrent(view);
	}
	
	public void askUsername() {
		form.deleteAll();
		form.append("Enter your Username:");
        form.append(usernameField);
        form.append("Choose Select when done.");
        form.append("Enter your Email:");
        form.append(emailField);
        form.append("Choose Select when done.");
        
        form.addCommand(cancelCommand);
        form.addCommand(sendCommand);
        setCurrent(form);
        // The listener is attached after the form is shown. Each call refills the one form with the
        // same two text fields, so earlier entries remain.
        form.setCommandListener(this);
	}
	
	public void commandAction(Command c, Displayable d) {
		
		// Commands are matched by reference against the two fields, so any other command falls
		// through and does nothing.
		if (c == sendCommand){
			username = usernameField.getString();
			email = emailField.getString();
			setCurrent(GameView.getInstance());
			Background.drawBands();
			GameView.getInstance().repaint();
			// Called after the two fields have been copied, so the new username and email are in
			// place before the upload starts.
			GameUtil.uploadScore();
		}
		else if (c == cancelCommand){
			setCurrent(GameView.getInstance());
			Background.drawBands();
			GameView.getInstance().repaint();
		}
	}
}
