/*
 * Reads a text description of a hidden Markov model line by line and builds an HMM whose states
 * and emissions are strings. readHMM skips blank and # lines, and parse sends each remaining line
 * to one of three handlers, chosen by whether the line has an = and whether its left side is a
 * keyword. The handlers fill shared fields: the state and emission lists and the initial,
 * transition and emission distributions. States must be declared before any probability that names
 * them, and Emissions before emission probabilities. Any malformed line raises HMMException
 * through toss.
 */
package hmm;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HMMReader implements AutoCloseable {

	
	private BufferedReader br;
	private String  name;
	private List<String>  states;
	private List<String>  emissions;
	private DiscreteProbabilityDistribution<String>        initialProbs; 
	private DualKeyProbabilityDistribution<String,String> transitionProbs;
	private DualKeyProbabilityDistribution<String,String> emissionProbs;
	private boolean closed;
	
	
	/**
	 * br is only read inside readHMM; this class never closes it.
	 */
	public HMMReader(BufferedReader br) {
		this.br = br;
	}

	
	/**
	 * Fresh lists and distributions are allocated on each call, so a second call starts empty and
	 * reads on from br's current position. The asserts only run with -ea, and a null from
	 * checkIntegrity counts as valid.
	 */
	public HMM<String,String> readHMM() throws IOException, HMMException {
		
		// allocate lists and probability objects
		states     = new ArrayList<String>();
		emissions  = new ArrayList<String>();
		initialProbs     = new DiscreteProbabilityDistribution<String>();
		transitionProbs  = new DualKeyProbabilityDistribution<>();
		emissionProbs    = new DualKeyProbabilityDistribution<>();
		
		// data lines
		String line;
		while ((line = br.readLine())!=null){
			  line = line.trim();
			  if (	line.isEmpty() || line.startsWith("#"))
				  	continue;
			  
			  parse(line);		
		}
		
		// check integrity
		assert initialProbs.checkIntegrity()==null;
		assert transitionProbs.checkIntegrity()==null;
		assert emissionProbs.checkIntegrity()==null;
		
		// done
		HMM<String,String> hmm = new HMM<>(initialProbs, transitionProbs, emissionProbs);
		hmm.setName(name);
		return hmm;
	}

	private void parse(String line) throws HMMException {
		// Spaces are removed after trimming, so "States = A, B" becomes "States=A,B"; tabs inside
		// the line are kept.
		line = line.replace(" ", "");
		
		if (line.contains("=")){
			
			// "A.B=0.5=1" splits into three pieces and is rejected; "x=" gives one piece because
			// split drops trailing empties, and is rejected too.
			String [] pieces = line.split("=");
			if (pieces.length != 2)
				toss("Illegal line: " + line);
			
			// token on the left?
			Token token = Token.valueOfIgnoreCase(pieces[0]);
			if (token!=null){
				parseTokenEquals(line, token, pieces[1].trim());
				return;
			}
			// no, so transition or emission, or initial statement
			// pieces[0] will be like A.B
			parseNonTokenEquals(line, pieces[0], pieces[1]);
					
		} else {
			
			parseNonEquals(line);
		}
	}

	
	private void  parseTokenEquals(String line, Token token, String rhs) throws HMMException{
		String []  pieces;
		

		switch(token){
			
		case NAME:
			name = rhs;
			break;
			
		case STATES:
			// "States=Fair,Loaded" gives two states; each one gets a row in both dual-key
			// distributions at once, so later get(state) calls find a row.
			pieces = rhs.split(",");
			if (pieces.length<2)
				toss("Machine must have at least 2 states: " + line);
			
			for (String state: pieces) {
				if (emissions.contains(state))
					toss (state +  " may not be both a state and an emission");
				if (states.contains(state))
					toss("Duplicate state "+ state + " in " + line);
				transitionProbs.ensureContainsMajorKey(state);
				emissionProbs.ensureContainsMajorKey(state);				
				states.add(state);				
			}
			break;
			
		case EMISSIONS:
			pieces = rhs.split(",");
			if (pieces.length<2)
				toss("Machine must have at least 2 emissions: " + line);
			
			// Only clashes with states already declared are caught here; the reverse check runs
			// when states are declared after emissions.
			for (String emission: pieces){		
				if (states.contains(emission))
					toss (emission +  " may not be both a state and an emission");	
				emissions.add(emission);
			}	
			break;
			
		// INITIAL, PSEUDOPROB and the two remaining-equiprobable keywords cannot stand alone left
		// of =.
		default:
			// others must feed LHS only
			toss("May not assign a value to " + token + " using =: " + line);
		} // switch
	} 
	
	
	private void parseNonTokenEquals(String line, String lhs, String rhs) throws HMMException {
		
	// a probability is being declared
		
		// the value
		double prob = 0;
		try {
			prob = Double.parseDouble(rhs);
		} catch (NumberFormatException x){
			toss("Illegal probability " + rhs + " in: " + line);
		}
		if (prob < 0 || prob > 1)
			toss("Illegal probability " + prob + " in: " + line);
		
		
		// Any left side starting with INITIAL in any case counts; the state is the text after the
		// first dot, so "Initial.Fair=0.5" sets Fair to 0.5.
		if (lhs.toUpperCase().startsWith("INITIAL")){  // INITIAL.x
			
			// state
			String state = lhs.substring(lhs.indexOf('.')+1);
			if (!states.contains(state))
				toss("Undefined state " + state + " in initial probability assignment: " + line);
			initialProbs.put(state, prob);
			return;
		}
	

		if (!lhs.contains("."))
			toss("Illegal line: " + line);
		// "Fair.Heads=0.5" splits into Fair and Heads; if the second part is a declared state it
		// is a transition instead.
		String [] lhsPieces = lhs.split("\\.");
		if (lhsPieces.length != 2)
			toss("Illegal line: " + line);
		
		
		// LHS state
		String state = lhsPieces[0];
		if (!states.contains(state))
			toss("Undefined state " + state + " in " + line);
		

		
		// LHS emission or transition?
		String stateOrEmissionOrPseudoprob = lhsPieces[1];
		// The pseudoprob keyword is tested first, so it wins over a state or emission with the
		// same name.
		Token token = Token.valueOfIgnoreCase(stateOrEmissionOrPseudoprob);
		if (token==Token.PSEUDOPROB)
			// emission pseudocount
			setPseudoprob(state, prob);
		
		else if (states.contains(stateOrEmissionOrPseudoprob))
			// transition probability declaration
			transitionProbs.put(state, stateOrEmissionOrPseudoprob, prob);
	
		
		else if (emissions.contains(stateOrEmissionOrPseudoprob))
			// emission probability declaration 
			emissionProbs.put(state, stateOrEmissionOrPseudoprob, prob);
	
		else
			toss(stateOrEmissionOrPseudoprob + " is not a defined state or defined emission in: " + line);
	
	}
	

	private void parseNonEquals(String line) throws HMMException {

		// A line without = must be State.Keyword, such as "Fair.RemainingEmissionsEquiprobable".
		if (!line.contains("."))
			toss("Illegal line: " + line);
		String [] pieces = line.split("\\.");
		if (pieces.length != 2)
			toss("Illegal line: " + line);
	
		// state
		String state = pieces[0];
		if (!states.contains(state))
			toss("Undefined state " + state + " in " + line);
		
		Token token = Token.valueOfIgnoreCase(pieces[1]);
		
		if (token == Token.REMAININGEMISSIONSEQUIPROBABLE){
			
			DiscreteProbabilityDistribution<String>  emissionProbsForState
						= emissionProbs.get(state);
			assert emissionProbs.containsKey(state) : "No emission probs distribution for state " + state;
			// The probability still unassigned in this state's row is spread over the emissions
			// declared before this line.
			emissionProbsForState.distributeRemainingProbabilities(emissions);
	
		} else if (token== Token.REMAININGTRANSITIONSEQUIPROBABLE){
			
			DiscreteProbabilityDistribution<String>  transitionProbsForState
			     		= transitionProbs.get(state);
			transitionProbsForState.distributeRemainingProbabilities(states);
			
		} else 
			toss("Illegal line: " + line);
		
	} 
	
	
	private void setPseudoprob(String state, double prob) {
		
		// The row exists because the STATES handler called ensureContainsMajorKey for every state.
		DiscreteProbabilityDistribution<String> emissionProbsForState = emissionProbs.get(state);
		emissionProbsForState.setPseudocountProbabilities(emissions, prob);
		
	}


	// "throw" is reserved
	private void toss(String s) throws HMMException {
		// Callers depend on this always throwing, so nothing after a toss call runs.
		throw new HMMException(s);
	}


	/** Per {@link AutoCloseable}. Only marks this reader as closed. */
	@Override
	public void close() throws Exception {
		closed = true;
	}

	static void sop(Object x) {System.out.println(x);}
	public static void main(String[] args) throws Exception {
		sop("START");
		
		// The path is relative, so it resolves against the working directory.
		final String inputFilepath = "data/HMMs/Casino.hmm";
		final File inputFile       = new File(inputFilepath);
		
		// The resources close in reverse order: the reader, then br, then fr.
		try 
		(
				FileReader 		fr 	= new FileReader        (inputFile);
				BufferedReader  br  = new BufferedReader(fr);
				HMMReader       hmmr= new HMMReader(br);
		) {
			HMM<String,String> hmm = hmmr.readHMM();
			sop(hmm);
		}
		sop("DONE");
	}

	
	private enum Token {
		
		NAME, STATES, EMISSIONS,  
		INITIAL,
		REMAININGEMISSIONSEQUIPROBABLE,
		REMAININGTRANSITIONSEQUIPROBABLE,
		PSEUDOPROB;
		
		public static Token valueOfIgnoreCase(String s){
			try {
				// "states" maps to STATES; an unknown string yields null.
				return valueOf(s.toUpperCase());
			} catch (IllegalArgumentException x){
				return null;
			}
		}
		
		@Override public String toString(){
			switch(this){
			case REMAININGEMISSIONSEQUIPROBABLE:
				return "RemainingEmissionsEquiprobable";
			case REMAININGTRANSITIONSEQUIPROBABLE:
				return "RemainingTransitionsEquiprobable";
			default:
				// STATES prints as "States", which is the form shown in error messages.
				return name().charAt(0) + name().substring(1).toLowerCase();
			}
		}
	}
}
