/*
 * Counts how often each location, edge and variable value of the current model system is visited
 * along symbolic traces, and reports the totals as text. setSystem lays out flat arrays with one
 * stats object per location and per edge, reached through per-process running offsets. reset
 * zeroes them, recordTransition and recordTrace add hits, and getSummary renders them with a
 * cache. A listener registered in the constructor rebuilds the arrays and resets the counts
 * whenever the system source changes. coveredLocations and coveredEdges count the entries with a
 * nonzero count, so they are raised only when a count goes from 0 to 1.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.Edge;
import com.talvitec.model.system.SystemEdge;
import com.talvitec.model.system.SystemEdgeSelect;
import com.talvitec.model.system.SystemLocation;
import com.talvitec.model.system.TalvitecSystem;
import com.talvitec.model.system.symbolic.SymbolicState;
import com.talvitec.model.system.symbolic.SymbolicTrace;
import com.talvitec.model.system.symbolic.SymbolicTransition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.WindowConstants;

public final class CoverageTracker {
	private static boolean initialized = false;
	private boolean fullTrace;
	private boolean selectAll;
	/**
	 * Has an effect only when selectAll is false; when it is unset there, every transition scores
	 * 0 in selectLeastCovered.
	 */
	public boolean weighted;
	private boolean pendingUpdate;
	private boolean dirty;
	private boolean frozen;
	private boolean ready;
	private int stepCount;
	public int coveredEdges;
	private int coveredLocations;
	/**
	 * Set once every location and edge has a nonzero count; reset is what clears it.
	 */
	public boolean fullyCovered;
	/**
	 * Text built by getSummary; any recording sets it to null so that the next call rebuilds it.
	 */
	private String summaryCache;
	private LocationCoverage[] locationStats;
	public EdgeCoverage[] edgeStats;
	private VariableCoverage[] variableStats;
	/**
	 * Indexed by process index; setSystem stores each process's own index here, and the value
	 * selects the entry in locationOffsets and edgeOffsets.
	 */
	private int[] processOffsets;
	/**
	 * After setSystem, holds the global index of the first location of each process; for example,
	 * processes with 3, 2 and 4 locations give 0, 3 and 5.
	 */
	private ArrayList locationOffsets;
	private ArrayList edgeOffsets;
	ValueRepository systemSource;
	private TalvitecSystem system;
	private JFrame reportFrame;
	private JTextArea reportArea;

	// global index = first index of the owning process + index within the process
	private int locationIndex(final SystemLocation l) {
		return (int) this.locationOffsets.get(this.processOffsets[l.getProcess().getIndex()]) + l.getIndex();
	}

	/**
	 * Uses the same scheme as locationIndex over edgeOffsets; with edge offsets 0, 3 and 5, the
	 * edge with index 1 in process 2 maps to 6.
	 */
	private int edgeIndex(final SystemEdge e) {
		return (int) this.edgeOffsets.get(this.processOffsets[e.getProcess().getIndex()]) + e.getIndex();
	}

	/**
	 * A null argument keeps the previous system and arrays. Otherwise all three stats arrays are
	 * rebuilt, so earlier counts are discarded. Process indices must lie in
	 * 0..getNoOfProcesses()-1, because they index processOffsets.
	 */
	public final void setSystem(final TalvitecSystem s) {
		if (s == null) {
			return;
		}
		this.system = s;
		this.processOffsets = new int[this.system.getNoOfProcesses()];
		this.locationOffsets = new ArrayList();
		this.edgeOffsets = new ArrayList();
		for (int i = 0; i < this.system.getNoOfProcesses(); ++i) {
			final com.talvitec.model.system.Process p = this.system.getProcess(i);
			final int modifiedIndex = p.getIndex();
			// The first pass stores raw sizes, and the loop below rewrites them in place as
			// offsets.
			this.locationOffsets.add(p.getLocations().size());
			this.edgeOffsets.add(p.getEdges().size());
			this.processOffsets[p.getIndex()] = modifiedIndex;
		}
		// turn the per-process counts into running offsets
		int accumulatedLoc = 0;
		int accumulatedEdge = 0;
		// This is an exclusive prefix sum: edge sizes 2, 0, 5 become offsets 0, 2, 2, and the
		// total of 7 sizes edgeStats.
		for (int j = 0; j < this.locationOffsets.size(); ++j) {
			final int loc = (int) this.locationOffsets.get(j);
			this.locationOffsets.set(j, accumulatedLoc);
			accumulatedLoc += loc;
			final int edge = (int) this.edgeOffsets.get(j);
			this.edgeOffsets.set(j, accumulatedEdge);
			accumulatedEdge += edge;
		}
		this.locationStats = new LocationCoverage[accumulatedLoc];
		this.edgeStats = new EdgeCoverage[accumulatedEdge];
		for (int k = 0; k < this.system.getNoOfProcesses(); ++k) {
			final com.talvitec.model.system.Process p2 = this.system.getProcess(k);
			final ArrayList<SystemLocation> locs = (ArrayList<SystemLocation>) (ArrayList) p2.getLocations();
			for (final SystemLocation l : locs) {
				final int li = this.locationIndex(l);
				// The null check keeps the first stats object if two entries map to the same
				// global index.
				if (this.locationStats[li] == null) {
					this.locationStats[li] = new LocationCoverage(this, l);
				}
			}
			final ArrayList<SystemEdge> edges = (ArrayList<SystemEdge>) (ArrayList) p2.getEdges();
			for (final SystemEdge e : edges) {
				final int ei = this.edgeIndex(e);
				if (this.edgeStats[ei] == null) {
					this.edgeStats[ei] = new EdgeCoverage(this, e, 0);
				}
			}
		}
		// Variable stats are indexed by variable number, matching positions in a state's value
		// array.
		this.variableStats = new VariableCoverage[this.system.getNoOfVariables()];
		for (int l2 = 0; l2 < this.system.getNoOfVariables(); ++l2) {
			this.variableStats[l2] = new VariableCoverage(this, this.system.getVariableName(l2));
		}
	}

	/**
	 * Does nothing until a system is set. Zeroes the counts in place, keeping the same stats
	 * objects, then counts the given state as the new start; a null state only clears the summary
	 * cache.
	 */
	public final void reset(final SymbolicState currentState) {
		if (this.system == null) {
			return;
		}
		LocationCoverage[] locationStats;
		for (int length = (locationStats = this.locationStats).length, i = 0; i < length; ++i) {
			final LocationCoverage locationStat = locationStats[i];
			locationStat.count = 0;
		}
		EdgeCoverage[] edgeStats;
		for (int length2 = (edgeStats = this.edgeStats).length, j = 0; j < length2; ++j) {
			final EdgeCoverage edgeStat = edgeStats[j];
			edgeStat.count = 0;
		}
		VariableCoverage[] variableStats;
		for (int length3 = (variableStats = this.variableStats).length, k = 0; k < length3; ++k) {
			final VariableCoverage stats = variableStats[k];
			stats.valueCounts.clear();
		}
		this.stepCount = 0;
		this.coveredEdges = 0;
		this.coveredLocations = 0;
		this.fullyCovered = false;
		this.recordState(currentState);
	}

	/**
	 * Counts every location and every variable value of a whole state, unlike recordTransition,
	 * which counts only what changed. The state's value array must be no longer than
	 * variableStats.
	 */
	private void recordState(final SymbolicState state) {
		if (state != null) {
			final SystemLocation[] locations = state.getLocations();
			SystemLocation[] array;
			for (int length = (array = locations).length, i = 0; i < length; ++i) {
				final SystemLocation location = array[i];
				final LocationCoverage lc = this.locationStats[this.locationIndex(location)];
				if (lc.count == 0) {
					++this.coveredLocations;
				}
				++lc.count;
			}
			final int[] variableValues = state.getVariableValues();
			for (int j = 0; j < variableValues.length; ++j) {
				Integer count;
				// Value counts are keyed by the raw int value, boxed to Integer.
				if ((count = (Integer) this.variableStats[j].valueCounts.get(variableValues[j])) != null) {
					this.variableStats[j].valueCounts.put(variableValues[j], count + 1);
				} else {
					this.variableStats[j].valueCounts.put(variableValues[j], 1);
				}
			}
		}
		this.summaryCache = null;
	}

	/**
	 * Passes each transition in order to recordTransition, so a transition without a source resets
	 * or restarts the counting as described there.
	 */
	public final void recordTrace(final SymbolicTrace trace) {
		final Iterator it = trace.iterator();
		while (it.hasNext()) {
			final SymbolicTransition st = (SymbolicTransition) it.next();
			this.recordTransition(st);
		}
	}

	public CoverageTracker(final ValueRepository systemSource) {
		this(false, systemSource);
	}

	/**
	 * allowEdges sets fullTrace, which decides whether a transition without a source adds to the
	 * counts or resets them. systemSource must be non-null, and the listener is added before the
	 * first setSystem.
	 */
	public CoverageTracker(final boolean allowEdges, final ValueRepository systemSource) {
		this.fullTrace = false;
		this.selectAll = true;
		this.weighted = false;
		this.pendingUpdate = false;
		this.dirty = false;
		this.frozen = false;
		this.ready = false;
		this.stepCount = 0;
		this.coveredEdges = 0;
		this.coveredLocations = 0;
		this.fullyCovered = false;
		this.summaryCache = null;
		this.locationStats = null;
		this.edgeStats = null;
		this.variableStats = null;
		this.processOffsets = null;
		this.locationOffsets = null;
		this.edgeOffsets = null;
		this.system = null;
		this.reportFrame = null;
		this.reportArea = null;
		this.fullTrace = allowEdges;
		this.systemSource = systemSource;
		this.systemSource.addListener(new SystemChangeListener(this));
		this.setSystem((TalvitecSystem) systemSource.get());
	}

	/**
	 * Needs a system to be set, and the edge must belong to it or its index falls outside
	 * edgeStats.
	 */
	public final boolean isEdgeCovered(final SystemEdge e) {
		final EdgeCoverage ec = this.edgeStats[this.edgeIndex(e)];
		return ec.count > 0;
	}

	/**
	 * The target must be non-null. A transition with a source is a step: its edges are counted,
	 * then the target locations and variable values that differ from the source. A transition
	 * without a source is an initial state: with fullTrace it is added to the counts, otherwise
	 * all counts are reset to it. Afterwards the report is refreshed if its window is showing;
	 * otherwise the summary cache is dropped.
	 */
	public final void recordTransition(final SymbolicTransition transition) {
		final SystemEdgeSelect[] edges = transition.getEdges();
		final SymbolicState target = transition.getTarget();
		final SystemLocation[] targetLocations = target.getLocations();
		final int[] targetVariableValues = target.getVariableValues();
		if (edges != null) {
			SystemEdgeSelect[] array;
			for (int length = (array = edges).length, i = 0; i < length; ++i) {
				final SystemEdgeSelect e = array[i];
				final EdgeCoverage ec = this.edgeStats[this.edgeIndex(e)];
				if (ec.count == 0) {
					++this.coveredEdges;
				}
				++ec.count;
			}
		}
		final SymbolicState source = transition.getSource();
		if (source != null) {
			final SystemLocation[] sourceLocations = source.getLocations();
			final int[] sourceVariableValues = source.getVariableValues();
			// only locations and values that changed in this step are counted
			for (int j = 0; j < sourceLocations.length; ++j) {
				// This is a reference comparison per process slot: with source (A, B) and target
				// (A, C), only C gets a count.
				if (targetLocations[j] != sourceLocations[j]) {
					final LocationCoverage lc = this.locationStats[this.locationIndex(targetLocations[j])];
					if (lc.count == 0) {
						++this.coveredLocations;
					}
					++lc.count;
				}
			}
			for (int i = 0; i < sourceVariableValues.length; ++i) {
				if (sourceVariableValues[i] != targetVariableValues[i]) {
					Integer count;
					if ((count = (Integer) this.variableStats[i].valueCounts.get(targetVariableValues[i])) == null) {
						this.variableStats[i].valueCounts.put(targetVariableValues[i], 1);
					} else {
						this.variableStats[i].valueCounts.put(targetVariableValues[i], count + 1);
					}
				}
			}
			// The step count and the full-coverage check run only for transitions that have a
			// source.
			++this.stepCount;
			// For example, with 5 locations and 7 edges, full coverage needs coveredLocations to
			// be 5 and coveredEdges to be 7.
			if (this.coveredEdges == this.edgeStats.length && this.coveredLocations == this.locationStats.length) {
				this.fullyCovered = true;
			}
		} else if (this.fullTrace) {
			this.recordState(target);
		} else {
			this.reset(target);
		}
		// A hidden report is not rebuilt on every step; updateReport also clears the cache before
		// it refills the text.
		if (this.reportFrame != null && this.reportFrame.isVisible()) {
			this.updateReport();
		} else {
			this.summaryCache = null;
		}
	}

	/**
	 * Returns indices into transitions, not the transitions themselves, and skips transitions with
	 * a null target. With selectAll, which is the default, every remaining index is returned.
	 * Otherwise only the indices tied for the lowest score are kept; without weighted, all scores
	 * are 0, so all of them tie.
	 */
	public final ArrayList selectLeastCovered(final ArrayList transitions) {
		final ArrayList selectedTransitions = new ArrayList();
		double minScore = Double.MAX_VALUE;
		for (int i = 0; i < transitions.size(); ++i) {
			double score = 0.0;
			final SymbolicTransition t = (SymbolicTransition) transitions.get(i);
			final SymbolicState target = t.getTarget();
			if (target != null) {
				if (this.selectAll) {
					selectedTransitions.add(i);
				} else {
					// For example, edges hit 3 and 0 times give (3 - 20) / 2 = -8.5, which is
					// lower than any transition whose edges are all covered.
					if (this.weighted) {
						// average hit count of the edges, each uncovered edge counting -20
						double sum = 0.0;
						final double n = t.getEdges().length;
						SystemEdgeSelect[] edges;
						for (int length = (edges = t.getEdges()).length, j = 0; j < length; ++j) {
							final SystemEdgeSelect edge = edges[j];
							if (this.edgeStats[this.edgeIndex(edge)].count > 0) {
								sum += this.edgeStats[this.edgeIndex(edge)].count;
							} else {
								sum -= 20.0;
							}
						}
						score += sum / n;
					}
					t.getSource();
					// A strictly lower score drops the earlier picks, and an equal score appends,
					// so ties keep ascending index order.
					if (score < minScore) {
						selectedTransitions.clear();
						minScore = score;
					}
					if (minScore == score) {
						selectedTransitions.add(i);
					}
				}
			}
		}
		return selectedTransitions;
	}

	/**
	 * Builds the report window on first use without making it visible, then refills its text from
	 * a freshly built summary.
	 */
	private void updateReport() {
		if (this.reportFrame == null || this.reportArea == null) {
			this.reportFrame = new JFrame("Talvitec Model Coverage by Full Trace");
			this.reportFrame.setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
			this.reportFrame.setSize(250, 600);
			this.reportArea = new JTextArea();
			this.reportArea.setEditable(false);
			final JScrollPane sp = new JScrollPane(this.reportArea);
			this.reportFrame.add(sp);
		}
		if (this.system == null) {
			return;
		}
		// Clearing the cache first forces getSummary to rebuild instead of returning cached text.
		this.summaryCache = null;
		this.reportArea.setText(this.getSummary());
	}

	/**
	 * Builds the text once and reuses it until a recording, reset or updateReport clears the
	 * cache. Percentages use integer division and round down: 2 of 3 locations gives 200 / 3 =
	 * 66%.
	 */
	public final String getSummary() {
		if (this.summaryCache == null) {
			String s = "Locations: " + this.coveredLocations + "/" + this.locationStats.length + " = " + this.coveredLocations * 100 / this.locationStats.length + "%\n";
			LocationCoverage[] locationStats;
			for (int length = (locationStats = this.locationStats).length, i = 0; i < length; ++i) {
				final LocationCoverage lc = locationStats[i];
				final String processName = lc.location.getProcess().getName();
				final String locName = lc.location.getName();
				// An unnamed location gets a generated name from its process name and location
				// index, such as P.L2.
				final String name = locName.equals("") ? (processName + ".L" + lc.location.getIndex()) : (processName + "." + locName);
				s += "  " + name + ": " + lc.count + "\n";
			}
			s = s + "Edges: " + this.coveredEdges + "/" + this.edgeStats.length + " = " + this.coveredEdges * 100 / this.edgeStats.length + "%\n";
			EdgeCoverage[] edgeStats;
			for (int length2 = (edgeStats = this.edgeStats).length, j = 0; j < length2; ++j) {
				final EdgeCoverage ec = edgeStats[j];
				final Edge edge = ec.edge.getEdge();
				final String processName2 = ec.edge.getProcess().getName();
				final String edgeName = edge.getName();
				s = s + "  " + processName2 + ". " + edgeName + ": " + ec.count + "\n";
			}
			s += "Variable values:\n";
			VariableCoverage[] variableStats;
			for (int length3 = (variableStats = this.variableStats).length, k = 0; k < length3; ++k) {
				final VariableCoverage vc = variableStats[k];
				s = s + "  " + vc.name + ": ";
				// Values print in HashMap iteration order, not sorted.
				final Set<Map.Entry> l = (Set<Map.Entry>) vc.valueCounts.entrySet();
				for (final Map.Entry o : l) {
					s = s + o.getKey() + "(" + o.getValue() + ") ";
				}
				s += "\n";
			}
			// Quality pools locations and edges: 4 of 5 locations and 3 of 7 edges give 700 / 12 =
			// 58%.
			final int quality = (this.coveredLocations + this.coveredEdges) * 100 / (this.locationStats.length + this.edgeStats.length);
			this.summaryCache = s + "Trace quality: " + quality + "% in " + this.stepCount + " steps.";
		}
		return this.summaryCache;
	}
}
