/*
 * Tests Wwks2ConfigDialog by first writing a Kernel properties file in the working directory, then
 * building the dialog and finding its widgets by type and position among the content pane's direct
 * children. ouvrir must run before any lookup helper, because they all read the dialog field. The
 * tests check the values shown on opening, the ini lines produced from the edited fields and
 * checkbox, and that saving writes those lines to a fixed absolute path and shows an error dialog
 * when the write fails.
 */
package com.bd.rowa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.ListModel;

import org.junit.Test;
import org.veltelio.core.system.NetworkInfo;

public class Wwks2ConfigDialogTest {

	/**
	 * Absolute file that Sauver writes to; sauver creates its folder and later moves it away for a
	 * while.
	 */
	private static final File WWKS2_INI = new File("/veltelio/winserver/WWKS2.ini");

	private Wwks2ConfigDialog dialog;

	private void ouvrir(String dbIp, int numero) throws Exception {
		String reglages = "DBIP=" + dbIp + "\nNUMERO_TERMINAL=" + numero + "\n";
		// Written before the dialog is built, so the values it shows on opening come from these
		// settings.
		Files.write(new File("org.veltelio.core.Kernel.properties").toPath(), reglages.getBytes("ISO-8859-1"));
		dialog = new Wwks2ConfigDialog();
	}

	/**
	 * Only direct children are searched, so an index means the order in which components of that
	 * type were added.
	 */
	private <T extends Component> List<T> composants(Class<T> type) {
		List<T> trouves = new ArrayList<T>();
		for (Component composant : dialog.getContentPane().getComponents())
			if (type.isInstance(composant))
				trouves.add(type.cast(composant));
		return trouves;
	}

	private JTextField champ(int index) {
		return composants(JTextField.class).get(index);
	}

	private AbstractButton bouton(String texte) {
		for (AbstractButton bouton : composants(AbstractButton.class))
			if (texte.equals(bouton.getText()))
				return bouton;
		// Fails when no button has exactly this label, naming the label that was looked up.
		throw new AssertionError(texte);
	}

	private String[] lignes() {
		ListModel<?> model = composants(JList.class).get(0).getModel();
		String[] lignes = new String[model.getSize()];
		for (int i = 0; i < lignes.length; i++)
			lignes[i] = (String) model.getElementAt(i);
		return lignes;
	}

	private void verifierOuverture(String dbIp, int numero, String portEcoute) throws Exception {
		ouvrir(dbIp, numero);
		assertEquals(numero + "", composants(JLabel.class).get(2).getText());
		assertEquals(dbIp, champ(0).getText());
		assertEquals(portEcoute, champ(1).getText());
		// Remote port is always 6050 plus the terminal number, e.g. 6053 for terminal 3.
		assertEquals((6050 + numero) + "", champ(2).getText());
		dialog.dispose();
	}

	@Test
	public void ouverture() throws Exception {
		verifierOuverture("localhost", 3, "6153");
		verifierOuverture("203.0.113.9", 4, "6054");
		String adresseLocale = null;
		for (String adresse : NetworkInfo.getAddresses())
			if (!adresse.equals("127.0.0.1"))
				adresseLocale = adresse;
		verifierOuverture(adresseLocale, 5, "6155");
	}

	@Test
	public void generer() throws Exception {
		ouvrir("localhost", 1);
		// Sauver stays disabled until Générer has produced lines.
		assertFalse(bouton("Sauver").isEnabled());
		champ(0).setText(" 10.1.2.3 ");
		champ(1).setText(" 7001 ");
		champ(2).setText(" 7002 ");
		composants(JCheckBox.class).get(0).doClick();
		bouton("Générer").doClick();
		assertTrue(bouton("Sauver").isEnabled());
		// Field 1 becomes PORT_LOCAL and field 2 PORT_DISTANT, and the ticked checkbox gives
		// Input=true.
		assertArrayEquals(new String[] { "KeepAlive=true", "Status=true",
				"# Input : un et un seul poste, celui qui gere les commandes", "#  peut etre initialise a 'true'",
				"Input=true", "InitiateInput=false", "ArticleMaster=false", "StockDelivery=false", "StockInfo=true",
				"Output=true", "TaskInfo=false", "TaskCancel=false", "Configuration=false", "StockLocationInfo=false",
				"ADDRESS=10.1.2.3", "PORT_DISTANT=7002", "#PORT= -> équivalent ) PORT_DISTANT", "PORT_LOCAL=7001",
				"# PROTOCOL : soyons clairs : seul 'UDP' est fonctionnel", "PROTOCOL=UDP" }, lignes());
		composants(JCheckBox.class).get(0).doClick();
		bouton("Générer").doClick();
		assertEquals(20, lignes().length);
		assertEquals("Input=false", lignes()[4]);
		dialog.dispose();
	}

	@Test
	public void sauver() throws Exception {
		WWKS2_INI.getParentFile().mkdirs();
		// Saving a long address and then a short one checks that the second save replaces the file
		// instead of leaving the tail of the first.
		ouvrir("une-adresse-assez-longue", 2);
		bouton("Générer").doClick();
		bouton("Sauver").doClick();
		champ(0).setText("court");
		bouton("Générer").doClick();
		bouton("Sauver").doClick();
		StringBuilder attendu = new StringBuilder();
		for (String ligne : lignes())
			attendu.append(ligne).append("\r\n");
		// Each list line must be followed by CRLF; the bytes are decoded with the platform
		// charset.
		assertEquals(attendu.toString(), new String(Files.readAllBytes(WWKS2_INI.toPath())));
		// sans le dossier, Sauver échoue et le dit
		File dossier = WWKS2_INI.getParentFile(), deplace = new File(dossier.getPath() + ".test");
		// With the folder gone, writing the ini file cannot succeed.
		Files.move(dossier.toPath(), deplace.toPath());
		try {
			// The click runs on another thread because the modal error dialog blocks doClick until
			// it is closed.
			Thread clic = new Thread(new Runnable() {
				@Override
				public void run() {
					bouton("Sauver").doClick();
				}
			});
			clic.start();
			JOptionPane erreur = null;
			// Polls for a showing window owned by the dialog and disposes it to release the
			// clicking thread; the loop ends once one is found or the thread finishes.
			while (clic.isAlive() && erreur == null)
				for (Window fenetre : Window.getWindows())
					if (fenetre.isShowing() && fenetre.getOwner() == dialog) {
						erreur = (JOptionPane) ((JDialog) fenetre).getContentPane().getComponent(0);
						fenetre.dispose();
					}
			clic.join();
			assertNotNull(erreur);
			assertEquals(JOptionPane.ERROR_MESSAGE, erreur.getMessageType());
		} finally {
			// Puts the folder back even when an assertion fails.
			Files.move(deplace.toPath(), dossier.toPath());
		}
		dialog.dispose();
	}
}
