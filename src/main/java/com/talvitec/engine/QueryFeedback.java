package com.talvitec.engine;

import com.talvitec.model.system.concrete.ConcreteTrace;
import com.talvitec.model.system.symbolic.SymbolicTrace;

/**
 * Receives what the engine reports while it checks a query.
 */
public interface QueryFeedback {
	void setProgressAvail(boolean available);

	void setProgress(int states, long vmpeak, long rsspeak, long reserved, long usedram, long used, long seg,
			long utime, long stime, long rtime);

	void setSystemInfo(long totalram, long physicalram, long swap);

	void setLength(int length);

	void setCurrent(int current);

	/** A witness or counterexample for the query with the given result. */
	void setTrace(char result, String text, SymbolicTrace trace, QueryResult queryResult);

	void setTrace(char result, String text, ConcreteTrace trace, QueryResult queryResult);

	void setFeedback(String feedback);

	void appendText(String text);

	void setResultText(String text);
}
