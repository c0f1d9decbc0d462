/*
 * Builds a three-mood hidden Markov model over weather observations, taking every number from two
 * abstract methods that each return one row of probabilities in enum order. The constructor first
 * creates one State with an Emitter per mood. It then fills each state's own transition map, and
 * last hands the base HMM an initial distribution plus emission and transition tables keyed by
 * pairs.
 */
package thor;

import hmm.DiscreteProbabilityDistribution;
import hmm.DualKeyProbabilityDistribution;
import hmm.HMM;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public abstract class WeatherHMM extends HMM<Mood,Weather>
{
	/**
	 * States are added HAPPY, ANGRY, DRUNK, and stateForMood indexes this list by ordinal, so that
	 * order must match the Mood ordinals.
	 */
	private List<State> states = new ArrayList<State>();
		
	/***********************************************************    
	 * Constructor 
	 ***********************************************************/
	protected WeatherHMM() {
		// create my states
		states.add(new State(Mood.HAPPY, 
				new Emitter(getEmissionsProbabilitiesForMood(Mood.HAPPY))));
		states.add(new State(Mood.ANGRY, 
				new Emitter(getEmissionsProbabilitiesForMood(Mood.ANGRY))));
		states.add(new State(Mood.DRUNK, 
				new Emitter(getEmissionsProbabilitiesForMood(Mood.DRUNK))));
		// set up individual transition probs for each state
		Map<State,Double> happyXitionMap = new HashMap<State,Double>();
		// Entry i of the row goes to the state at list position i, so the row needs at least three
		// entries; e.g. a HAPPY row {0.6, 0.3, 0.1} gives HAPPY to HAPPY 0.6, to ANGRY 0.3 and to
		// DRUNK 0.1.
		for(int i=0; i<states.size(); i++) {
			happyXitionMap.put(states.get(i), getTransitionProbabilitiesForMood(Mood.HAPPY)[i]);
		}
		stateForMood(Mood.HAPPY).setTransitionProbabilities(happyXitionMap);
		Map<State,Double> angryXitionMap = new HashMap<State,Double>();
		for(int i=0; i<states.size(); i++) {
			angryXitionMap.put(states.get(i), getTransitionProbabilitiesForMood(Mood.ANGRY)[i]);
		}
		stateForMood(Mood.ANGRY).setTransitionProbabilities(angryXitionMap);
		Map<State,Double> drunkXitionMap = new HashMap<State,Double>();
		for(int i=0; i<states.size(); i++) {
			drunkXitionMap.put(states.get(i), getTransitionProbabilitiesForMood(Mood.DRUNK)[i]);
		}
		stateForMood(Mood.DRUNK).setTransitionProbabilities(drunkXitionMap);
		// set initial distribution from the states' moods
		List<Mood> moods = states.stream().map(s->s.getMood()).collect(Collectors.toList());
		DiscreteProbabilityDistribution<Mood> pi = 
				new DiscreteProbabilityDistribution<Mood>(moods);
		setInitialDistribution(pi);
		// set up the emission probabilities  P(weather | mood)
		DualKeyProbabilityDistribution<Mood,Weather> emissions = 
				new DualKeyProbabilityDistribution<Mood,Weather>();
		// Each emission row is read by Weather ordinal, so it needs at least one entry per Weather
		// constant or the lookup throws ArrayIndexOutOfBoundsException.
		for(Mood mood : Mood.values()) {
			double[] probs = getEmissionsProbabilitiesForMood(mood);
			int probIndex = 0;
			for(Weather weather : Weather.values()) {
				emissions.put(mood,weather,probs[probIndex]);
				probIndex++;
			}
		}
		setEmissionProbs(emissions);
		
		// set up the transition probabilities P(mood1 -> mood2)
		DualKeyProbabilityDistribution<Mood,Mood> transitions =
				new DualKeyProbabilityDistribution<Mood,Mood>();
		for(Mood mood1 : Mood.values()) {
			double[] probs = getTransitionProbabilitiesForMood(mood1);
			int probIndex = 0;
			for(Mood mood2 : Mood.values()) {
				transitions.put(mood1,mood2,probs[probIndex]);
				probIndex++;
			}
		setTransitionProbs(transitions);
		}
	}
	/**
	 * Relies on list position equalling the mood's ordinal; an ordinal past the list's end throws
	 * IndexOutOfBoundsException.
	 */
	protected State stateForMood(Mood mood) {
		return states.get(mood.ordinal());
	}
	/**
	 * Returns the field itself, so callers share and can change this model's state list.
	 */
	List<State> getStates() { return states; }
	static void sop(Object x) { System.out.println(x); }
	/***********************************************************    
	 * These are to be implemented by subclasses; each returns
	 * the probabilities for the given mood, in enum order
	 ***********************************************************/
	abstract double[] getEmissionsProbabilitiesForMood(Mood mood);
	abstract double[] getTransitionProbabilitiesForMood(Mood mood);
}
