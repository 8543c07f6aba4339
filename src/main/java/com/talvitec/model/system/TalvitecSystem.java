package com.talvitec.model.system;

import com.talvitec.model.core2.Document;

import java.util.ArrayList;

/**
 * A system as the engine built it from a document: its processes, its variables (arrays and
 * process-local variables flattened, e.g. "a[2]", "P.x") and its clocks, clock 0 being the
 * reference clock.
 */
public class TalvitecSystem {
	private final Document document;
	private final ArrayList<Process> processes = new ArrayList<Process>();
	private final ArrayList<String> variables;
	private final ArrayList<String> clocks;
	private final GanttChart ganttChart = new GanttChart();

	public TalvitecSystem(Document document, ArrayList<String> variables, ArrayList<String> clocks) {
		this.document = document;
		this.variables = variables;
		this.clocks = clocks;
	}

	public Document getDocument() {
		return document;
	}

	public int getNoOfProcesses() {
		return processes.size();
	}

	public Process getProcess(int i) {
		return processes.get(i);
	}

	public ArrayList<Process> getProcesses() {
		return processes;
	}

	public int getNoOfVariables() {
		return variables.size();
	}

	public String getVariableName(int i) {
		return variables.get(i);
	}

	public ArrayList<String> getVariables() {
		return variables;
	}

	public int getNoOfClocks() {
		return clocks.size();
	}

	public String getClockName(int i) {
		return clocks.get(i);
	}

	public ArrayList<String> getClockNames() {
		return clocks;
	}

	public GanttChart getGanttChart() {
		return ganttChart;
	}
}
