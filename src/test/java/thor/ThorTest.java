/*
 * Exercises the Thor weather HMM: generating mood and weather sequences, scoring them with Viterbi
 * and forward, parsing typed text, mapping probabilities to d20 ranges, and laying out the
 * ThorPanel diagram. The layOut helper walks the Swing tree so the diagram test can find labels
 * and read their positions without a window.
 */
package thor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import hmm.ViterbiReport;
import util.Pair;

class ThorTest {

	@Test
	void sequencePanelJobsInferAPathOfTheSameLength() {
		ThorWeatherHMM hmm = new ThorWeatherHMM();
		// "From random path"
		Pair<List<Weather>, List<Mood>> generated = hmm.generate(75);
		assertEquals(75, generated.getFirst().size());
		assertEquals(75, generated.getSecond().size());
		ViterbiReport<Mood> report = hmm.viterbi(generated.getFirst());
		assertEquals(75, report.getStatePath().size());
		// Forward sums over every path, so it can never fall below the single best path that
		// Viterbi finds.
		assertTrue(hmm.forward(generated.getFirst()) >= report.getProbability());
		// typed Actual Path
		List<Mood> typed = Mood.stringToSequence("HHHADDAAD");
		assertEquals(9, hmm.generateEmissionsFromStatePath(typed).size());
		// typed Emissions: keyboard rows map to the four weathers
		WeatherTextField emissionsTF = new WeatherTextField(10);
		emissionsTF.setText("q a,z1");
		List<Weather> weather = Weather.stringToSequence(emissionsTF.getText());
		assertEquals(List.of(Weather.RAIN, Weather.STORM, Weather.SNOW, Weather.SNOW, Weather.SUN), weather);
		assertEquals(5, hmm.viterbi(weather).getStatePath().size());
		MoodTextField actualPathTF = new MoodTextField(10);
		actualPathTF.setText("hXaDq");
		// Input is filtered and upper-cased: X and q are dropped, h and a become H and A.
		assertEquals("HAD", actualPathTF.getText());
	}

	@Test
	void d20RangesCoverOneToTwenty() {
		// Twenty faces split as 0.75, 0.15, 0.05 and 0.05 give 15, 3, 1 and 1 faces, hence 1-15,
		// 16-18, 19 and 20.
		Emitter emitter = new Emitter(new double[] { 0.75, 0.15, 0.05, 0.05 });
		assertEquals("{SUN=1-15, RAIN=16-18, STORM=19, SNOW=20}", emitter.to20SidedDieRangeMap().toString());
		State drunk = new ThorWeatherHMM().stateForMood(Mood.DRUNK);
		// The transition ranges of a state must tile all twenty faces.
		assertEquals(20, drunk.getMoodToD20RangeTransitionMap().values().stream()
				.mapToInt(range -> range.getSpan()).sum());
	}

	/**
	 * Lays out each container before descending into it, so nested children get bounds; it
	 * collects every JLabel depth-first.
	 */
	private static void layOut(Container container, List<JLabel> labels) {
		container.doLayout();
		for (Component comp : container.getComponents()) {
			if (comp instanceof JLabel) {
				labels.add((JLabel) comp);
			}
			if (comp instanceof Container) {
				layOut((Container) comp, labels);
			}
		}
	}

	@Test
	void diagramShowsEachStatesWeatherRowsTopToBottom() {
		Map<Weather, Character> weatherToChar = Weather.getWeatherToUnicodeMap();
		// Swapping SNOW's symbol for 'W' gives the test a label text it can look for.
		weatherToChar.put(Weather.SNOW, 'W');
		ThorPanel panel = new ThorPanel(true, true, weatherToChar);
		panel.setSize(panel.getPreferredSize());
		List<JLabel> labels = new ArrayList<JLabel>();
		layOut(panel, labels);
		panel.paint(new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB)
				.createGraphics());
		// The component at the horizontal centre, 100 px down, is expected to be the HAPPY state
		// panel.
		StatePanel happy = (StatePanel) panel.getComponentAt(panel.getWidth() / 2, 100);
		assertEquals(Mood.HAPPY, happy.getMood());
		// The second child of a state panel holds its four weather rows, which must be stacked top
		// to bottom.
		Container rows = (Container) happy.getComponent(1);
		assertEquals(4, rows.getComponentCount());
		for (int i = 1; i < 4; i++) {
			assertTrue(rows.getComponent(i).getY() > rows.getComponent(i - 1).getY());
		}
		assertTrue(labels.stream().anyMatch(label -> label.getText().equals(" W ")));
		assertTrue(labels.stream().anyMatch(label -> label.getText().equals("16-18")));
	}
}
