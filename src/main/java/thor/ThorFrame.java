/*
 * Builds a Swing window for exploring a hidden Markov model of Thor's moods and the weather they
 * emit, with a ThorPanel in the center and a SequencePanel below it. Button and text-field events
 * in SequencePanel fill the shared fields actualMoodSeq, weatherSeq and inferredMoodSeq by one of
 * several routes: uniform random weather, sampling from the model, typed moods or typed weather.
 * Each route then calls inferMoodSequenceModelOnly, which runs Viterbi on weatherSeq, and then
 * updateTFs, which renders the strips, the scores and the match percentage. That order matters
 * because updateTFs reads inferredMoodSeq.
 */
package thor;

import hmm.ViterbiReport;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

import util.Pair;
import util.StringStreamer;
import util.VerticalFlowLayout;

/**
 * At the top of the frame is the ThorPanel.
 * At the bottom is a SequencePanel for generating and manipulating a weather
 * sequence.
 */
public class ThorFrame extends JFrame {
    /** Font size for Thor moods, weather, and Thor moods from inference */
    private static final int PATH_FONT_SIZE = 14;

    /** Length of a randomly generated weather sequence */
    private static final int RANDOM_LENGTH = 75;

    private ThorPanel thorPan;
    private SequencePanel seqPan;

    /** [Sequence of moods] */
    private List<Mood> actualMoodSeq;

    /** [Sequence of weather] */
    private List<Weather> weatherSeq;

    /** [Sequence of moods] inferred by the HMM. Not necessarily the actual ones. */
    private List<Mood> inferredMoodSeq;

    /** The Thor HMM */
    private ThorWeatherHMM hmm;

    /**
     * The text fields are created by the SequencePanel constructor, not here, so they are only
     * usable after the frame's constructor has built seqPan.
     */
    private JTextField actualPathTF;
    private WeatherTextField emissionsTF;
    private JTextField inferredPathTF;
    private JTextField viterbiScoreTF;
    private JTextField forwardScoreTF;
    private JTextField pctCorrectTF;

    /**
     * Shared with ThorPanel so both panels draw each weather with the same character.
     */
    private Map<Weather, Character> weatherToChar;

    public ThorFrame() {
        this(null);
    }

    public ThorFrame(Map<Weather, Character> weatherToChar) {
        // With no map given, each Weather is mapped to its own getUnicode character.
        this.weatherToChar = weatherToChar == null ? Weather.stream()
            .collect(Collectors.toMap(w -> w, w -> w.getUnicode()))
            : weatherToChar;
        setTitle("Thor HMM");
        hmm = new ThorWeatherHMM();
        thorPan = new ThorPanel(true, true, this.weatherToChar);
        add(thorPan, BorderLayout.CENTER);

        seqPan = new SequencePanel();
        add(seqPan, BorderLayout.SOUTH);

        // Sizes the frame to its children's preferred sizes, including the equalized label widths
        // set in SequencePanel.
        pack();
    }

    /**
     * An inner class, so its handlers read and replace ThorFrame's sequence fields and call
     * ThorFrame's private methods directly.
     */
    private
    class SequencePanel extends JPanel implements ActionListener {
        private JButton genRandomBtn, genFromRandomPathBtn, clearBtn;

        SequencePanel() {
            setLayout(new BorderLayout());

            // WEST. Label and buttons for generating, clearing
            JPanel westPan = new JPanel(new VerticalFlowLayout(10, 4, 0));
            JLabel label = new JLabel("  Sequence");
            label.setFont(new Font(label.getFont().getFamily(), Font.PLAIN, 26));
            westPan.add(label);

            genRandomBtn = new JButton("Random");
            genRandomBtn.addActionListener(this);
            westPan.add(genRandomBtn);

            genFromRandomPathBtn = new JButton("From random path");
            genFromRandomPathBtn.addActionListener(this);
            westPan.add(genFromRandomPathBtn);

            clearBtn = new JButton("Clear");
            clearBtn.addActionListener(this);
            westPan.add(clearBtn);

            westPan.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));

            add(westPan, BorderLayout.WEST);


            // CENTER. Triple strip of path, weather sequence, inferred path
            JPanel stripsPan = new JPanel(new VerticalFlowLayout(10, 4, -9));

            // Top strip: Actual moods
            // Middle strip: Emitted weather
            // Bottom strip: Inferred path of moods (not necessarily the same as the actual)
            JPanel actualPathPan = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JLabel actualPathLabel = new JLabel("                 Actual Path: ", JLabel.RIGHT);
            actualPathPan.add(actualPathLabel);
            actualPathTF = new MoodTextField(78);
            actualPathTF.addActionListener(this);
            actualPathTF.setFont(new Font(Font.MONOSPACED, Font.PLAIN, PATH_FONT_SIZE));
            actualPathPan.add(actualPathTF);
            stripsPan.add(actualPathPan);

            JPanel emissionsPan = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JLabel emissionsLabel = new JLabel("Emissions: ", JLabel.RIGHT);
            emissionsPan.add(emissionsLabel);
            emissionsTF = new WeatherTextField(78);
            emissionsTF.setFontSize(36);
            emissionsTF.addActionListener(this);
            emissionsTF.setFont(actualPathTF.getFont());
            emissionsPan.add(emissionsTF);
            stripsPan.add(emissionsPan);

            JPanel inferredPathPan = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JLabel inferredPathLabel = new JLabel("Inferred Path: ", JLabel.RIGHT);
            inferredPathPan.add(inferredPathLabel);
            inferredPathTF = new JTextField(78);
            inferredPathTF.setFont(actualPathTF.getFont());
            inferredPathTF.setEditable(false);
            inferredPathPan.add(inferredPathTF);
            stripsPan.add(inferredPathPan);

            // Every label gets the widest label's preferred width, so the three 78-column text
            // fields start at the same x position and their characters line up column by column.
            int prefLabelWidth = Math
                    .max(actualPathLabel.getPreferredSize().width,
                            emissionsLabel.getPreferredSize().width);
            prefLabelWidth = Math.max(prefLabelWidth,
                    inferredPathLabel.getPreferredSize().width);
            int prefLabelHeight = actualPathLabel.getPreferredSize().height;
            Dimension prefLabelSize = new Dimension(prefLabelWidth, prefLabelHeight);
            actualPathLabel.setPreferredSize(prefLabelSize);
            emissionsLabel.setPreferredSize(prefLabelSize);
            inferredPathLabel.setPreferredSize(prefLabelSize);

            stripsPan.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));

            add(stripsPan, BorderLayout.CENTER);

            // EAST. Scores
            JPanel eastPan = new JPanel(new VerticalFlowLayout(10, 0, -10));

            label = new JLabel("Scores", JLabel.CENTER);
            label.setFont(new Font(label.getFont().getFamily(), Font.PLAIN, 26));
            eastPan.add(label);

            JPanel strip = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            strip.add(new JLabel("Viterbi"));
            viterbiScoreTF = new JTextField(7);
            viterbiScoreTF.setEditable(false);
            strip.add(viterbiScoreTF);
            eastPan.add(strip);

            strip = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            strip.add(new JLabel("Forward"));
            forwardScoreTF = new JTextField(7);
            forwardScoreTF.setEditable(false);
            strip.add(forwardScoreTF);
            eastPan.add(strip);

            strip = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            strip.add(new JLabel("% Correct"));
            pctCorrectTF = new JTextField(4);
            pctCorrectTF.setEditable(false);
            strip.add(pctCorrectTF);
            eastPan.add(strip);

            eastPan.setBorder(BorderFactory.createLineBorder(Color.BLACK, 2));

            add(eastPan, BorderLayout.EAST);

            // Lowered bevel border around whole panel
            setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        } // constructor


        @Override
        public void actionPerformed(ActionEvent e) {
            // The source is matched by identity against each component this panel registered.
            // Pressing Enter in one of the two editable strips also lands here.
            if (e.getSource() == genRandomBtn) {
                generateRandomWeatherSequence();
            }
            else if (e.getSource() == genFromRandomPathBtn) {
                generateRandomSequenceFromRandomPath();
            }
            else if (e.getSource() == clearBtn) {
                // The sequences stay null until the first generation, so clearing before that must
                // skip them. When they are lists, they are emptied in place rather than replaced.
                if (actualMoodSeq != null)
                    actualMoodSeq.clear();
                actualPathTF.setText("");

                if (weatherSeq != null)
                    weatherSeq.clear();
                emissionsTF.setText("");

                if (inferredMoodSeq != null)
                    inferredMoodSeq.clear();
                inferredPathTF.setText("");

                viterbiScoreTF.setText("");
                forwardScoreTF.setText("");
                pctCorrectTF.setText("");
            }

            else if (e.getSource() == actualPathTF) { // Path => Emissions => inferred path
                // A blank field is ignored. Otherwise the typed moods become the actual path, and
                // updateSequenceFromPath samples new emissions for that path.
                String sActualMoods = actualPathTF.getText().trim();
                if (sActualMoods.isEmpty())
                    return;
                actualMoodSeq = Mood.stringToSequence(sActualMoods);
                updateSequenceFromPath();
            }

            else if (e.getSource() == emissionsTF) {
                // Typed weather has no known mood path. Nulling actualMoodSeq makes updateTFs
                // blank both the Actual Path strip and % Correct.
                actualMoodSeq = null;
                String s = emissionsTF.getText().trim();
                if (s.isEmpty())
                    return;
                weatherSeq = Weather.stringToSequence(s);
                inferMoodSequenceModelOnly();
                updateTFs();
            }
        }
    }

    /** Generate a uniformly random weather sequence, with no actual mood path */
    private void generateRandomWeatherSequence() {
        // An empty, non-null mood list marks the sequence as having no actual path. updateTFs
        // treats this like null, so % Correct stays blank.
        actualMoodSeq = new ArrayList<>();
        Weather[] weathers = Weather.values();
        int nWeathers = weathers.length;
        weatherSeq = new ArrayList<>();
        for (int i=0; i < RANDOM_LENGTH; i++) {
            // Math.random() is in [0, 1), so the index is always in 0..nWeathers-1. For example,
            // with 3 weathers, 0.99 gives 2.97, which truncates to 2.
            int n = (int) (nWeathers * Math.random());
            weatherSeq.add(weathers[n]);
        }
        inferMoodSequenceModelOnly();
        updateTFs();
    }


    /** Generate paired paths from the HMM: [emitted weather sequence, mood path]. */
    private void generateRandomSequenceFromRandomPath() {
        // Samples RANDOM_LENGTH steps from the model. The pair carries the emitted weather first
        // and the hidden moods second, so the true path is known and % Correct can be computed.
        Pair<List<Weather>, List<Mood>> emissionAndStatePaths =
            hmm.generate(RANDOM_LENGTH);
        actualMoodSeq = emissionAndStatePaths.getSecond();
        weatherSeq = emissionAndStatePaths.getFirst();
        inferMoodSequenceModelOnly();
        updateTFs();
    }


    private void updateSequenceFromPath() {
        String sActualPath = actualPathTF.getText().trim();
        if (sActualPath.isEmpty()) {
            String s = "Type a path of Thor moods into the \"Actual Path\" field. Example: HHHADDAAD";
            JOptionPane.showMessageDialog(this, s);
            return;
        }
        // Each character of the trimmed text is converted with Mood.valueOf(char), replacing any
        // list set earlier. A character with no matching mood fails here, before any emissions are
        // generated.
        actualMoodSeq = StringStreamer.stream(sActualPath)
            .map(ch -> Mood.valueOf(ch.charValue()))
            .collect(Collectors.toList());
        // New weather is sampled from the model for this fixed mood path, so it has one emission
        // per mood and the later element-by-element comparison has equal lengths.
        weatherSeq = hmm.generateEmissionsFromStatePath(actualMoodSeq);
        inferMoodSequenceModelOnly();
        updateTFs();
    }

    /** Compute the model's most likely path from the existing weather sequence. */
    private void inferMoodSequenceModelOnly() {
        // Only the state path is kept here. updateTFs calls viterbi again on the same weather to
        // get the path's probability.
        ViterbiReport<Mood> report = hmm.viterbi(weatherSeq);
        inferredMoodSeq = report.getStatePath();
    }


    /**
     * Update Actual Path, inferred Path, and Emissions TextFields.
     * Update the score fields and the % Correct field.
     * Update the %-correct as percent correct out of length of
     * the actual path sequence. */
    private void updateTFs() {
        double faScore;
        // A null actual path shows as empty text. The other two strips assume their sequences are
        // set, which every caller ensures by running inference first.
        actualPathTF.setText(actualMoodSeq == null ? "" : Mood.sequenceToString(actualMoodSeq));
        emissionsTF.setText(Weather.sequenceToString(weatherSeq));
        inferredPathTF.setText(Mood.sequenceToString(inferredMoodSeq));

        // Keeps at most two fractional digits in scientific form, which suits the very small
        // probabilities of long sequences. For example, 0.000123456 becomes 1.23E-4.
        DecimalFormat formatter = new DecimalFormat("0.##E0"); // eliminate maximal precision digits, use scientific notation

        // Label score box "Viterbi"
        ViterbiReport<Mood> viterbiReport = hmm.viterbi(weatherSeq);
        // The probability of the single most likely mood path for this weather.
        viterbiScoreTF.setText(formatter.format(viterbiReport.getProbability()));

        // Label scorebox "Forward"
        faScore = hmm.forward(weatherSeq);
        // The forward score sums over all mood paths, so it is at least the Viterbi probability
        // for the same sequence.
        forwardScoreTF.setText(formatter.format(faScore));

        // Update % Correct box
        // If the actual path is supplied, update the % Correct box
        // by comparing the inferred moods with the actual ones.
        if (actualMoodSeq != null && !actualMoodSeq.isEmpty()) {
            // A float counter keeps the later division from being integer division.
            float nCorrect = 0f;
            // Only checked when the JVM runs with assertions enabled. Without that, a shorter
            // inferred path would throw IndexOutOfBoundsException in the loop.
            assert actualMoodSeq.size() == inferredMoodSeq.size() : actualMoodSeq.size() + " != " + inferredMoodSeq.size();
            for (int i=0; i < actualMoodSeq.size(); i++) {
                if (actualMoodSeq.get(i) == inferredMoodSeq.get(i))
                    nCorrect++;
            }
            // Matches at the same position are counted and rounded to a whole percent. For
            // example, 60 matches out of 75 gives 100 × 60 / 75 = 80, shown as "80%".
            int pct = Math.round(100f * nCorrect / actualMoodSeq.size());
            pctCorrectTF.setText("" + pct + '%');
        }
        else { // no actual moods or empty sequence
            pctCorrectTF.setText("");
        }
    }


    /**
     * Prints any object through its toString, followed by a newline, on standard output.
     */
    static void sop(Object x) {
        System.out.println(x);
    }


    public static void main(String[] args) {
        // Uses the default weather characters.
        new ThorFrame().setVisible(true);
    }
}
