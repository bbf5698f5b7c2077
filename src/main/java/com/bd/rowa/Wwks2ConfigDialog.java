/*
 * Builds a Swing dialog that proposes WWKS2 exchange settings for the local terminal and saves
 * them as an ini file. The constructor reads the server address and terminal number from Kernel to
 * prefill the fields. The generate button turns the fields and checkbox into key=value lines and
 * shows them in the list. Only then is the save button enabled, and it writes those same lines to
 * a fixed path. The list model is the state shared between generating and saving.
 */
package com.bd.rowa;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

import org.veltelio.core.Kernel;
import org.veltelio.core.system.NetworkInfo;

public class Wwks2ConfigDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	private JTextField txtIpServer;
	private JTextField txtPortEcoute;
	private JTextField txtPortEcriture;
	private JList list;
	private JCheckBox cbCommandes;
	/**
	 * Stays null until generer runs. sauver reads it, which is why the save button starts
	 * disabled.
	 */
	private DefaultListModel<String> model;
	private JButton btnSauver;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			Wwks2ConfigDialog dialog = new Wwks2ConfigDialog();
			dialog.setTitle("Configuration d'un réseau d'échange WWKS2");
			// Closing the window disposes only this dialog.
			dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			dialog.setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the dialog.
	 */
	public Wwks2ConfigDialog() {
		setBounds(100, 100, 480, 640);
		Kernel kernel = new Kernel();
		// With a null layout, every component is placed by its fixed setBounds rectangle: labels
		// at x=8 with width 192, inputs at x=210.
		getContentPane().setLayout(null);

		JLabel lblNumroDeTerminal = new JLabel("Numéro de Terminal local : ");
		lblNumroDeTerminal.setHorizontalAlignment(SwingConstants.RIGHT);
		lblNumroDeTerminal.setBounds(8, 8, 192, 20);
		getContentPane().add(lblNumroDeTerminal);

		JLabel lblAdresseDuServeur = new JLabel("Adresse du serveur WWKS2 : ");
		lblAdresseDuServeur.setHorizontalAlignment(SwingConstants.RIGHT);
		lblAdresseDuServeur.setBounds(8, 38, 192, 20);
		getContentPane().add(lblAdresseDuServeur);

		txtIpServer = new JTextField();
		txtIpServer.setBounds(210, 38, 128, 20);
		txtIpServer.setText(kernel.getDbIp());
		getContentPane().add(txtIpServer);

		JLabel lblNumeroValue = new JLabel(kernel.getNumeroTerminal() + "");
		lblNumeroValue.setBounds(210, 8, 128, 20);
		getContentPane().add(lblNumeroValue);

		JLabel lblPortEcoute = new JLabel("Port d'écoute (velteLio) : ");
		lblPortEcoute.setHorizontalAlignment(SwingConstants.RIGHT);
		lblPortEcoute.setBounds(8, 68, 192, 20);
		getContentPane().add(lblPortEcoute);

		JLabel lblPortEcriture = new JLabel("Port d'écriture (iRelai) : ");
		lblPortEcriture.setHorizontalAlignment(SwingConstants.RIGHT);
		lblPortEcriture.setBounds(8, 98, 192, 20);
		getContentPane().add(lblPortEcriture);

		txtPortEcoute = new JTextField();
		txtPortEcoute.setBounds(210, 68, 128, 20);
		getContentPane().add(txtPortEcoute);
		txtPortEcoute.setColumns(10);
		// The listening port depends on whether the server address points at this machine. The
		// integer addition happens before the string concatenation, so terminal 7 gives "6157"
		// locally and "6057" otherwise.
		if (isLocalAddress(kernel.getDbIp()))
			txtPortEcoute.setText(6150 + kernel.getNumeroTerminal() + "");
		else
			txtPortEcoute.setText(6050 + kernel.getNumeroTerminal() + "");

		txtPortEcriture = new JTextField();
		txtPortEcriture.setBounds(210, 98, 128, 20);
		getContentPane().add(txtPortEcriture);
		// The write port is always 6050 plus the terminal number, so for a remote server both
		// ports start out equal.
		txtPortEcriture.setText(6050 + kernel.getNumeroTerminal() + "");

		cbCommandes = new JCheckBox("");
		cbCommandes.setBounds(210, 128, 128, 20);
		getContentPane().add(cbCommandes);

		JLabel lblCommandes = new JLabel("Gestion des commandes : ");
		lblCommandes.setHorizontalAlignment(SwingConstants.RIGHT);
		lblCommandes.setBounds(8, 128, 192, 20);
		getContentPane().add(lblCommandes);

		JButton btnGenerer = new JButton("Générer");
		btnGenerer.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				generer();
			}
		});
		btnGenerer.setBounds(210, 158, 128, 20);
		getContentPane().add(btnGenerer);

		btnSauver = new JButton("Sauver");
		btnSauver.setEnabled(false);
		btnSauver.setBounds(210, 188, 128, 20);
		getContentPane().add(btnSauver);
		btnSauver.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				sauver();
			}
		});

		list = new JList();
		list.setBorder(new LineBorder(new Color(0, 0, 0)));
		list.setBounds(8, 158, 192, 400);
		getContentPane().add(list);
	}

	private void sauver() {
		File fichierMaj = null;
		FileOutputStream fluxMaj = null;
		try {
			fichierMaj = new File("/veltelio/winserver/WWKS2.ini");
			// Opened with append set to false, so each save replaces the whole file.
			fluxMaj = new FileOutputStream(fichierMaj, false);
			for (int i = 0; i < model.size(); i++) {
				System.out.println(model.elementAt(i));
				// Each model line is written in the platform default charset, followed by CRLF, in
				// list order.
				fluxMaj.write(model.elementAt(i).getBytes());
				fluxMaj.write("\r\n".getBytes());
			}
			fluxMaj.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			JOptionPane.showMessageDialog(this, "Impossible de sauver " + fichierMaj + " : " + ex.getMessage(), "Sauver",
					JOptionPane.ERROR_MESSAGE);
		} finally {
			// Closes the stream when an exception skipped the close inside the try block.
			try {
				if (fluxMaj != null)
					fluxMaj.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	private void generer() {
		// Each call builds a fresh model and replaces the list's model, so previously generated
		// lines are discarded.
		btnSauver.setEnabled(true);
		model = new DefaultListModel<String>();
		model.addElement("KeepAlive=true");
		model.addElement("Status=true");
		model.addElement("# Input : un et un seul poste, celui qui gere les commandes");
		model.addElement("#  peut etre initialise a 'true'");
		// The checkbox is the only input that chooses a service flag. Every other flag is written
		// with a fixed value.
		if (cbCommandes.isSelected())
			model.addElement("Input=true");
		else
			model.addElement("Input=false");
		model.addElement("InitiateInput=false");
		model.addElement("ArticleMaster=false");
		model.addElement("StockDelivery=false");
		model.addElement("StockInfo=true");
		model.addElement("Output=true");
		model.addElement("TaskInfo=false");
		model.addElement("TaskCancel=false");
		model.addElement("Configuration=false");
		model.addElement("StockLocationInfo=false");
		// Field values are trimmed but not validated, so empty or non-numeric text is written as
		// it stands.
		model.addElement("ADDRESS=" + txtIpServer.getText().trim());
		model.addElement("PORT_DISTANT=" + txtPortEcriture.getText().trim());
		model.addElement("#PORT= -> équivalent ) PORT_DISTANT");
		model.addElement("PORT_LOCAL=" + txtPortEcoute.getText().trim());
		model.addElement("# PROTOCOL : soyons clairs : seul 'UDP' est fonctionnel");
		model.addElement("PROTOCOL=UDP");
		list.setModel(model);
	}

	private boolean isLocalAddress(String addr) {
		try {
			// Loopback spellings are matched as substrings first. Otherwise addr must equal,
			// ignoring case, one of the addresses NetworkInfo returns.
			if (addr.contains("127.0.0.1"))
				return true;
			if (addr.toLowerCase().contains("localhost"))
				return true;
			String[] adds = NetworkInfo.getAddresses();
			for (String add : adds) {
				if (add.equalsIgnoreCase(addr))
					return true;
			}
			return false;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}
}
