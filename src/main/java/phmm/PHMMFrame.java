/*
 * A Swing front end that builds a profile hidden Markov model from a training alignment, draws it,
 * and scores sets of protein sequences with the Viterbi algorithm. main loads the alignment from a
 * command-line path or a file chooser, and the frame builds the ProfileHMM and a PHMMPanel from
 * it. Button clicks route through actionPerformed. The Viterbi button opens a ViterbiDialog, which
 * reads the frame's combo box and log-odds checkbox, builds or receives FASTA-style records,
 * scores each one, and can export the results. When random lengths are needed, a modal
 * LengthSpecDialog first supplies the mean and standard deviation.
 */
package phmm;

import hmm.ProfileHMM;
import hmm.ViterbiReport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import util.Alignment;
import util.FastaReader;
import util.Pair;
import util.StringStreamer;

@SuppressWarnings("serial")
public class PHMMFrame extends JFrame implements ActionListener
	{
	private File trainingAlignmentFile;
	private ProfileHMM phmm;
	private PHMMPanel mainPan;
	private JButton aboutBtn, alignmentBtn, viterbiBtn;
	private JComboBox<ViterbiDataOption> viterbiCombo;
	private JCheckBox logOddsCbox;
	private JButton quitBtn;
	
	
	/**
	 * Entries for the Viterbi data selector; the order of the constants sets the order shown in
	 * the combo box.
	 */
	private enum ViterbiDataOption //for the Viterbi pulldown selector
		{
		Training_set, Generated_emissions, Random_emissions, Fasta;
			
		/**
		 * Swaps underscores for spaces and prefixes the two random options with their fixed count,
		 * so Generated_emissions shows as "10 Generated emissions" and Fasta stays "Fasta".
		 */
		public String toString()
			{
			String s = name().replace('_', ' ');
			if (this==Generated_emissions || this==Random_emissions)
				s = "10 " + s;
			return s;
			}
		
		/**
		 * True for the two options whose sequences are made here and so need a mean and standard
		 * deviation for their lengths.
		 */
		boolean needsLengthSpec()
			{
			return this==Generated_emissions || this==Random_emissions;
			}
		}
	
	/**
	 * Builds the model once from the alignment; every later Viterbi run in this frame scores
	 * against this same model.
	 */
	public PHMMFrame (Alignment alignment)
		{
		phmm = new ProfileHMM(alignment);
		// The title reports the state counts the model derived from the alignment.
		setTitle (alignment.getName() + "   " + phmm.getNMatchStates() + " match states, " + phmm.getNInsertStates() + " insert states, " + phmm.getNDeleteStates() + " delete states");
		JPanel north = new JPanel();
		
		aboutBtn = new JButton ("About...");
		aboutBtn.addActionListener (this);
		north.add (aboutBtn);
		alignmentBtn = new JButton ("Training alignment...");
		alignmentBtn.addActionListener (this);
		north.add (alignmentBtn);
		JPanel viterbiSubpan = new JPanel();
		viterbiBtn = new JButton ("Viterbi scores for...");
		viterbiBtn.addActionListener (this);
		viterbiSubpan.add (viterbiBtn);
		viterbiSubpan.setToolTipText ("Caution: might take a few minutes");
		viterbiCombo = new JComboBox<> (ViterbiDataOption.values());
		viterbiSubpan.add (viterbiCombo);
		logOddsCbox = new JCheckBox ("Log Odds");
		viterbiSubpan.add (logOddsCbox);
		viterbiSubpan.setBorder (BorderFactory.createLineBorder(Color.BLACK));
		north.add (viterbiSubpan);
		quitBtn = new JButton ("Quit");
		quitBtn.addActionListener (this);
		north.add (quitBtn);
		add (north, BorderLayout.NORTH);
		
		mainPan = new PHMMPanel (alignment);
		// Horizontal scrolling only; the preferred width is pinned at 1000 while the height stays
		// whatever the scroll pane reports.
		JScrollPane spane = new JScrollPane (mainPan, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		spane.setPreferredSize (new Dimension(1000, spane.getPreferredSize().height));
		add (spane, BorderLayout.CENTER);
		pack();
		}
	
	/**
	 * Tries data/Alignments first and falls back to the working directory; a canceled dialog or a
	 * missing file ends the program instead of returning.
	 */
	private static Alignment browseForTrainingAlignment() throws IOException //exits if canceled or file missing
		{
		JFileChooser chooser = new JFileChooser();
		
		File cwd = new File("data/Alignments");  //relative to the working directory
		if (!cwd.exists())
			 cwd = new File (".");
		
		if (cwd.exists())
			chooser.setCurrentDirectory (cwd);
		int choice = chooser.showOpenDialog (null);
		if (choice != JFileChooser.APPROVE_OPTION)
			System.exit(0);
		File f = chooser.getSelectedFile();
		if (!f.exists())
			{
			JOptionPane.showMessageDialog (null, "No such file: " + f.getAbsolutePath());
			System.exit(0);
			}
		return new Alignment (f); //throws IOException or IllegalArgumentException
		}
	
	/**
	 * Dispatches on the identity of the event source; clicks from any other source are ignored.
	 */
	public void actionPerformed (ActionEvent e)
		{
		if (e.getSource() == quitBtn)
			System.exit(0);
		else if (e.getSource() == alignmentBtn)
			showTrainingAlignment();
		else if (e.getSource() == viterbiBtn)
			showViterbiScores();
		else if (e.getSource() == aboutBtn)
			showAboutDialog();
		}
	
	private void showAboutDialog()
		{
		String s = "PHI-FO-PHMM: Jane Doe's Implementation of a Fully Operational Profile Hidden Markov Model";
		s += "\nCopyright (c) 2018 Jane Doe";
		s += "\nContact the author at jane.doe@mail.example for non-commercial use rights";
		JOptionPane.showMessageDialog (this, s);
		}
	
	private void showTrainingAlignment()
		{
		new TrainingAlignmentDialog().setVisible (true);
		}
	
	private class TrainingAlignmentDialog extends JDialog implements ActionListener
		{
		TrainingAlignmentDialog()
			{
			Alignment alignment = mainPan.getAlignment();
			JPanel labelsPan = new JPanel (new GridLayout(0, 1));
			// Large monospaced fonts keep the columns lined up so residues can be compared by eye.
			int fontSize = 20; //try to make big enough for readability, to get rough alignment just by looking
			// Only the first sequence's length is checked, which relies on an alignment's rows
			// sharing one length; for example 5 rows of 12 columns get 40 point type.
			if (alignment.size() < 20 && alignment.get(0).length() < 20)
				fontSize = 40;
			Font font = new Font (Font.MONOSPACED, Font.PLAIN, fontSize);
			for (String seq : alignment)
				{
				JLabel label = new JLabel ("  " + seq + "  ");
				label.setFont (font);
				labelsPan.add (label);
				}
			JScrollPane spane = new JScrollPane(labelsPan, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			add (spane, BorderLayout.CENTER);
			JPanel south = new JPanel();
			JButton okBtn = new JButton ("Ok");
			okBtn.addActionListener (this);
			south.add (okBtn);
			add (south, BorderLayout.SOUTH);
			pack();
			}
		
		public void actionPerformed (ActionEvent e)
			{
			dispose();
			}
		}
	
	private void showViterbiScores()
		{
		ViterbiDataOption option = (ViterbiDataOption) viterbiCombo.getSelectedItem();
		// Only the FASTA option needs a file picked here; the other options build their records
		// inside ViterbiDialog.
		if (option == ViterbiDataOption.Fasta)
			{
			JFileChooser chooser = new JFileChooser();

			// The chooser opens in this directory if it exists, otherwise in the working
			// directory.
			File cwd = new File("/Users/jdoe/SJSU/Teaching/CS123B/123B_2017/Homework/HW4");  
			if (!cwd.exists())
				 cwd = new File (".");
			if (cwd.exists())
				chooser.setCurrentDirectory (cwd);
			// Canceling the chooser returns without opening any dialog.
			if (chooser.showOpenDialog (this) != JFileChooser.APPROVE_OPTION)
				return;
			try
				{
				List<String[]> fastaRecs = FastaReader.getRecords (chooser.getSelectedFile());
				//drop non-standard amino acid codes, treating them as no emission
				for (String[] rec : fastaRecs)
					{
					// Uppercasing before filtering lets lowercase input match the code list as
					// well.
					rec[1] = rec[1].toUpperCase();
					// Each residue is turned into a one-character string and dropped if it is one
					// of B, J, O, U, X or Z; for example "mkxb" becomes "MK".
					rec[1] = StringStreamer.stream(rec[1])
						.map (ch -> ch + "")
						.filter (sch -> !"BJOUXZ".contains(sch))
						.collect (Collectors.joining());							
					}
				
				new ViterbiDialog (fastaRecs).setVisible (true);
				}
			catch (IOException x)
				{
				String err = "Trouble with file: " + x.getMessage();
				JOptionPane.showMessageDialog (this, err);
				}
			}
		else
			try
				{
				new ViterbiDialog (null).setVisible (true);
				}
			catch (NumberFormatException x) //length dialog closed without valid numbers: canceled
				{
				}
		}

	/**
	 * Shows one record per sequence with its Viterbi score, records the scores in viterbiScores in
	 * the same order as fastaRecs, and writes both out as TSV or FASTA on request.
	 */
	private class ViterbiDialog extends JDialog implements ActionListener
		{
		private JButton exportTSVBtn, exportFastaBtn;
		private JButton okBtn;
		private JTextArea ta;
		private Random random;
		/**
		 * Stays null unless the option needs a length spec; randomGaussianLength reads it and is
		 * only reached for those options.
		 */
		private double[] ms; //array with mean and SD for sequence lengths
		private List<String[]> fastaRecs;
		private List<Double> viterbiScores;
		/**
		 * Captured when scoring runs, so a later change to the checkbox does not alter the labels
		 * used on export.
		 */
		private boolean logOdds; //score type of viterbiScores
		
		public ViterbiDialog (List<String[]> fastaRecs)
			{
			//fastaRecs is non-null ONLY when option is Fasta; otherwise, null
			this.fastaRecs = fastaRecs;
			ViterbiDataOption option = (ViterbiDataOption) viterbiCombo.getSelectedItem();
			assert fastaRecs==null || option==ViterbiDataOption.Fasta;
			setTitle ("Viterbi scores for " + option);
			
			// LengthSpecDialog is modal, so setVisible blocks until it is closed; getMeanAndSd
			// then throws NumberFormatException if the fields are still not numbers, and
			// showViterbiScores treats that as a cancel.
			if (option.needsLengthSpec())
				{
				LengthSpecDialog dia = new LengthSpecDialog();
				dia.setVisible (true);
				ms = dia.getMeanAndSd();
				}
			
			JPanel south = new JPanel();
			exportTSVBtn = new JButton ("Export TSV...");
			exportTSVBtn.addActionListener (this);
			south.add (exportTSVBtn);
			exportFastaBtn = new JButton ("Export Fasta...");
			exportFastaBtn.addActionListener (this);
			south.add (exportFastaBtn);
			okBtn = new JButton ("Ok");
			okBtn.addActionListener (this);
			south.add (okBtn);
			add (south, BorderLayout.SOUTH);
			
			ta = new JTextArea (25, 80);
			ta.setEditable (false);
			JScrollPane spane = new JScrollPane (ta, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			add (spane, BorderLayout.CENTER);
			
			//Depending on the option, build fastaRecs or use the one given or use the alignment
			switch (option)
				{
				// Converts the training alignment into records and scores those.
				case Training_set:
					updateTA (mainPan.getAlignment());
					break;
				
				case Generated_emissions:
					this.fastaRecs = new ArrayList<String[]>();
					for (int i=1; i<=10; i++)
						{							
						int len = randomGaussianLength(); 
						String seq = randomProtein(len);
						
						// Each record is the residue list from one walk of the model, joined into
						// a string.
						Pair<List<Character>, List<String>> generated = phmm.generate();
						List<Character> aas = generated.getFirst();
						seq = aas.stream().map (e -> e.toString()).collect (Collectors.joining() );
						
						this.fastaRecs.add (new String[] {">" + i, seq});
						}
					updateTA();
					break;
				
				// Residues are drawn uniformly from the 20 standard amino acids, with lengths
				// drawn from the Gaussian spec.
				case Random_emissions:
					this.fastaRecs = new ArrayList<String[]>();
					for (int i=1; i<=10; i++)
						{
						int len = randomGaussianLength(); 
						String seq = randomProtein(len);
						this.fastaRecs.add (new String[] {">" + i, seq});												
						}
					updateTA();
					break;
					
				case Fasta:
					updateTA();
					break;
					
				default:
					break;
				}
			pack();
			}
		
		/**
		 * Rebuilds the text area and viterbiScores from fastaRecs, then puts the lowest and
		 * highest score in the title.
		 */
		private void updateTA() //use instance var fastaRecs, updating viterbiScores
			{
			assert fastaRecs != null : "null fastaRecs";
			ta.setText ("");
			viterbiScores = new ArrayList<Double>();
			// The checkbox decides both the model call used and whether the score is a log-odds
			// value or a plain probability.
			logOdds = logOddsCbox.isSelected();
			Double minScore = null;
			Double maxScore = null;
			for (String[] rec : fastaRecs)
				{
				sop ("*******  " + rec[0] + " length=" + rec[1].length());
				ta.append (" " + rec[0] + "\n " + rec[1] + "\n");
				// Gap characters from aligned input are removed before scoring, while the text
				// area still shows the record as given.
				String seq = rec[1].replace ("-",  ""); //remove any gaps
				ViterbiReport<String> report = logOdds ? phmm.viterbiWithLogOdds (seq) : phmm.viterbi (seq);
				// A null report is recorded as a score of 0.
				double vscore = report==null ? 0 : logOdds ? report.getLogOdds().get() : report.getProbability();
				ta.append (" Viterbi score = " + vscore + "\n");
				sop (" .. score = " + vscore);
				viterbiScores.add (vscore);
				// The Double bounds start as null so that the first score sets both of them,
				// whatever its sign.
				if (minScore == null || vscore < minScore)
					minScore = vscore;
				if (maxScore == null || vscore > maxScore)
					maxScore = vscore;
				}
			String title = "Min, max ";
			if (logOdds)
				title += "log ";
			title += "Viterbi scores = " + minScore + ", " + maxScore;
			setTitle (title);
			}
		
		/**
		 * Replaces fastaRecs with the alignment's records and then scores them like any other set.
		 */
		private void updateTA (Alignment alignment)
			{
			assert alignment != null;
			fastaRecs = alignment.toFastaRecords();
			updateTA();
			}
		
		/**
		 * Scales a standard normal draw by the SD and shifts it by the mean, then rounds; for mean
		 * 100 and SD 10, a draw of 1.23 gives 112.3 and returns 112.
		 */
		private int randomGaussianLength()
			{
			try
				{
				if (random==null)
					random = new Random();
				double r = random.nextGaussian();
				r *= ms[1]; //sd
				r += ms[0]; //mean
				return (int) Math.round (r);
				}
			catch (NumberFormatException x)
				{
				String err = "Invalid number: " + x.getMessage();
				JOptionPane.showMessageDialog (this, err);
				return -1;
				}
			}
		
		public void actionPerformed (ActionEvent e)
			{
			if (e.getSource() == okBtn)
				dispose();
			else if (e.getSource()==exportFastaBtn || e.getSource()==exportTSVBtn)
				{
				// The same handler writes both formats; this flag picks the line layout.
				boolean tsv = e.getSource() == exportTSVBtn;

				JFileChooser chooser = new JFileChooser();
				File cwd = new File("data/Alignments");  //relative to the working directory
				if (cwd.exists())
					chooser.setCurrentDirectory (cwd);
				int choice = chooser.showSaveDialog (this);
				if (choice != JFileChooser.APPROVE_OPTION)
					return;
				File f = chooser.getSelectedFile();
				// An existing file is only replaced after a Yes answer; any other answer leaves it
				// untouched.
				if (f.exists())
					{
					int conf = JOptionPane.showConfirmDialog(this,"File already exists. Overwrite?",null,JOptionPane.YES_NO_OPTION);
					if (conf != JOptionPane.YES_OPTION)
						return;						
					}
				
				//Write to the file
				try (FileWriter fw = new FileWriter(f))
					{
					// Scores and records share indexes because updateTA fills viterbiScores in
					// fastaRecs order.
					for (int i=0; i<viterbiScores.size(); i++)
						{
						String[] fastaRec = fastaRecs.get (i);
						Double score = viterbiScores.get (i);
						
						String prefix = logOdds ? "Log-Viterbi Score=" : "Viterbi Score=";
						// TSV writes name, score and sequence on one line; FASTA moves the score
						// into the header and drops the name's first character, so ">3" with score
						// 0.5 becomes ">Viterbi Score=0.5__3".
						String s = tsv ? (	fastaRec[0]		+ "\t"		+ score + "\t" + fastaRec[1] + "\n")
										: (	">" + prefix	+ score		+ "__" + fastaRec[0].substring(1) + "\n" + fastaRec[1] + "\n");
						fw.write (s);
						}
					}
				catch (IOException x)
					{
					String err = "Trouble writing: " + x.getMessage();
					JOptionPane.showMessageDialog (this, err);
					}
				}
			}
		}
	
	/**
	 * Modal form that collects the mean and standard deviation for random sequence lengths.
	 */
	private class LengthSpecDialog extends JDialog implements ActionListener
		{
		JTextField meanLenTF, sdLenTF;
		JButton okBtn;
		
		LengthSpecDialog()
			{
			// Modality makes the opening setVisible call block, so the caller reads the fields
			// only after this dialog closes.
			setModal (true);
			JPanel north = new JPanel();
			JPanel meanStrip = new JPanel();
			meanStrip.add (new JLabel("Mean length:"));
			meanLenTF = new JTextField (3);
			// Pressing Enter in either field runs the same validation as the Apply button.
			meanLenTF.addActionListener (this);
			meanStrip.add (meanLenTF);
			north.add (meanStrip);
			JPanel sdStrip = new JPanel();
			sdStrip.add (new JLabel("Length stdev:"));
			sdLenTF = new JTextField(4);
			sdLenTF.addActionListener (this);
			sdStrip.add (sdLenTF);
			north.add (sdStrip);
			add (north, BorderLayout.NORTH);
			
			JPanel south = new JPanel();
			okBtn = new JButton ("Apply");
			okBtn.addActionListener (this);
			south.add (okBtn);
			add (south, BorderLayout.SOUTH);
			
			pack();
			}
		
		/**
		 * Each field is parsed only to check it; the first failure shows a message and keeps the
		 * dialog open.
		 */
		public void actionPerformed (ActionEvent e)
			{
			try
				{
				Double.parseDouble (meanLenTF.getText().trim());
				}
			catch (NumberFormatException x)
				{
				JOptionPane.showMessageDialog (this, "Invalid Mean Length: " + meanLenTF.getText().trim());
				return;
				}
			try
				{
				Double.parseDouble (sdLenTF.getText().trim());
				}
			catch (NumberFormatException x)
				{
				JOptionPane.showMessageDialog (this, "Invalid Length Std Dev: " + sdLenTF.getText().trim());
				return;
				}		
				
			// Reached only when both fields parse as numbers.
			dispose();
			}
		
		/**
		 * Parses the fields again; it throws NumberFormatException if the dialog was closed
		 * without valid numbers.
		 */
		double[] getMeanAndSd()
			{
			double mean = Double.parseDouble (meanLenTF.getText().trim());
			double sd = Double.parseDouble (sdLenTF.getText().trim());
			return new double[] {mean, sd};
			}
		}
	
	/**
	 * Builds a sequence of len residues; a length of zero or less gives an empty string.
	 */
	private String randomProtein (int len)
		{
		String s = "";
		for (int i=0; i<len; i++)
			{
			// Math.random is below 1, so the index falls in 0 to 19 and stays inside the 20-letter
			// alphabet.
			int index = (int) (20 * Math.random());
			s += "ACDEFGHIKLMNPQRSTVWY".charAt(index);
			}
		return s;
		}
	
	static void sop (Object x)
		{
		System.out.println (x);
		}
	
	/**
	 * A first argument is taken as the alignment path; without one the user browses for a file.
	 */
	public static void main (String[] args)
		{
		sop ("START");
		try
			{
			Alignment alignment = args.length > 0 ? new Alignment (new File(args[0])) : browseForTrainingAlignment();
			new PHMMFrame (alignment).setVisible (true);
			}
		catch (IOException | IllegalArgumentException x)
			{
			String err = "Trouble with training alignment file: " + x.getMessage();
			// The message for mismatched row lengths is cut down to a short fixed wording before
			// it is shown.
			if (x.getMessage().contains ("Inconsistent sequence lengths in alignment"))
				err = "Trouble with training alignment file: inconsistent sequence lengths";
			JOptionPane.showMessageDialog(null, err);
			System.exit(0);
			}
		}
	}
