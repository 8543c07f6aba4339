/*
 * Renders one element as tooltip HTML by visiting it and appending to a shared buffer. Each visit
 * writes a bold heading, then the optional extra text in a blockquote, then the element's
 * comments, then any non-empty labels. Spacing uses two flags: markParagraphBreak requests a break
 * only after something was written, and the next content call emits it through flushParagraph,
 * while quotes drop the request. Element kinds without a tooltip either append nothing or throw,
 * and ElementDescriber catches what they throw.
 */
package app.melmezo.ui;

import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.BranchPoint;
import com.talvitec.model.core2.Document;
import com.talvitec.model.core2.Edge;
import com.talvitec.model.core2.Element;
import com.talvitec.model.core2.Location;
import com.talvitec.model.core2.Nail;
import com.talvitec.model.core2.Node;
import com.talvitec.model.core2.Property;
import com.talvitec.model.core2.Query;
import com.talvitec.model.core2.QueryList;
import com.talvitec.model.core2.Visitor;
import com.talvitec.model.core2.lsc.Condition;
import com.talvitec.model.core2.lsc.Cut;
import com.talvitec.model.core2.lsc.InstanceLine;
import com.talvitec.model.core2.lsc.Message;
import com.talvitec.model.core2.lsc.Prechart;
import com.talvitec.model.core2.lsc.Update;

import java.util.StringTokenizer;

final class TooltipVisitor implements Visitor {
    /**
     * Read directly by ElementDescriber, which appends error lines to it and checks its length to
     * decide whether there is a tooltip at all.
     */
    final StringBuffer buffer;
    /**
     * True once content has been written since the last quote closed; a break request only takes
     * effect while this is true.
     */
    private boolean inBlock;
    /**
     * Set by markParagraphBreak and turned into "<br><br>" by the next flushParagraph call, so a
     * break never dangles at the end of the tooltip.
     */
    private boolean pendingBreak;
    /**
     * May be null. When set, each visit that writes a heading shows it unescaped in a blockquote
     * under the heading.
     */
    private final String extraText;

    private ElementDescriber owner;

    /**
     * Create a new TooltipVisitor
     *
     * @param moreText optional text shown in a block quote below the heading
     * of the element's tooltip.
     */
    public TooltipVisitor(ElementDescriber owner, String moreText) {
        this.owner = owner;
        buffer = new StringBuffer();
        inBlock = false;
        pendingBreak = false;
        extraText = moreText;
    }

    public final void appendEscaped(String text) {
        // Escapes &, <, > and the double quote as entities. A newline becomes <br>, and every
        // character at or above 160 becomes a decimal reference, so é (233) becomes &#233;.
        flushParagraph();

        // Our goal is to do minimal escaping of the input string

        boolean saw_spc = false;
        char c;
        for(int i = 0, n = text.length(); i<n; i++) {
            c = text.charAt(i);
            // Runs of spaces alternate between a plain space and &nbsp;, so three spaces become "
            // &nbsp; " and the spacing survives HTML whitespace collapsing.
            if(c == ' ') {
                if(saw_spc) {
                    saw_spc = false;
                    buffer.append("&nbsp;");
                } else{
                    saw_spc = true;
                    buffer.append(' ');
                }
                continue;
            }
            // Any other character ends the run, so the next space is plain again.
            saw_spc = false;
            switch(c) {
                case '&':
                    buffer.append("&amp;"); continue;
                case '<':
                    buffer.append("&lt;"); continue;
                case '>':
                    buffer.append("&gt;"); continue;
                case '\n':
                    // the newline itself is kept after the break
                    buffer.append("<br>"); break;
                case '"':
                    buffer.append("&quot;"); continue;
            }
            int ic = 0xffff & (int)c;
            if(ic<160) {
                buffer.append(c);
            } else{
                buffer.append("&#");
                buffer.append(Integer.toString(ic));
                buffer.append(';');
            }
        }
    }

    /**
     * After calling a series of <code>appendXXX()</code> methods, call
     * <code>toString</code> to retrieve the tooltip HTML code.
     *
     * @return tooltip HTML code
     */
    @Override
    public final String toString() {
        return buffer.toString();
    }

    /**
     * Every content-writing method calls this first, so a pending break always comes before new
     * content. It also records that the block now holds content.
     */
    private void flushParagraph() {
        if(pendingBreak) {
            buffer.append("<br><br>");
            pendingBreak = false;
        }
        inBlock = true;
    }

    private void startBold() {
        flushParagraph();
        buffer.append("<b>");
    }

    private void endBold() {
        buffer.append("</b>");
    }

    private void startEmphasis() {
        flushParagraph();
        buffer.append("<em>");
    }

    private void endEmphasis() {
        buffer.append("</em>");
    }

    private void startQuote() {
        // A blockquote already separates text, so a pending break is dropped here rather than
        // doubled.
        buffer.append("<blockquote>");
        pendingBreak = false;
        inBlock = true; // to keep breaks at the front...
    }

    private void endQuote() {
        buffer.append("</blockquote>");
        // With inBlock cleared, a break requested right after a quote is ignored, because the
        // quote's end already separates what follows.
        inBlock = false;
    }

    public final void markParagraphBreak() {
        // Has no effect before anything is written, so the first paragraph never starts with blank
        // lines. This is why the call ElementDescriber makes before the first error line adds
        // nothing.
        if(inBlock)  pendingBreak = true;
    }

    private void appendRaw(String s) {
        // Writes without escaping. It is used for localized labels, extra text and comments, which
        // may carry their own markup.
        flushParagraph();
        buffer.append(s);
    }

    private void appendProperty(Property property, String command) {
        // Shows a label as a bold caption with its value, escaped, in a blockquote below. A
        // missing property or an empty value adds nothing. A non-null value must be a String.
        if(property == null) return;
        String value = (String)property.getValue();
        if(value.length() > 0) {
            markParagraphBreak();
            startBold();
            appendRaw(command);
            endBold();
            startQuote();
            appendEscaped(value);
            endQuote();
        }
    }

    // Breaks up comments into several lines. The break is at a '<br>' tag or after 50 chars, whichever comes first.
    private void appendComments(Element el) {
        // Comment wrapping
        String comment = (String)el.getPropertyValue("comments");
        // A missing or blank comment adds nothing at all, not even the quote.
        if(comment == null) {
            return;
        }
        
        comment = comment.trim();
        if(comment.length() == 0) {
            return;
        }
        
        String outputText = "";

        // Words are split on whitespace and gathered into lines. Each word adds a space and the
        // word, and a line closes with <br> once it reaches 50 characters or the words run out.
        // With nine-letter words each adds 10 characters, so five words end a line.
        StringTokenizer strtok = new StringTokenizer(comment);
        while (strtok.hasMoreTokens()) {
            String text = "";

            while(text.length() < 50 &&
                  strtok.hasMoreTokens()) {
                String word = strtok.nextToken();
                
                text = text + " " + word;

                // Check if we need to insert a <br> early
                if(word.toLowerCase().contains("<br>")) {
                    outputText += " " + text;
                    text = "";
                }
            }
            // Every line, including the last, ends with <br> and carries leading spaces.
            outputText += " " + text + "<br>";
        }

        comment = outputText;
        
        startQuote();
        startEmphasis();
        // The comment is written raw, which is why a <br> typed in a comment takes effect; other
        // markup passes through the same way.
        appendRaw(comment);
        endEmphasis();
        endQuote();
    }

    /**
     * There is no tooltip for a generic element; an exception is thrown.
     *
     * @param elem element
     */
    public final void visitElement(Element elem) {
        try {
            // Throwing and catching lets this checked Exception leave through sneakyThrow without
            // a throws clause. ElementDescriber.getTooltip catches it and prints the stack trace.
            throw new Exception("No tooltip implemented for the element");
        } catch(Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * There is no tooltip for a generic node; an exception is thrown.
     *
     * @param node node
     */
    public final void visitNode(Node node) {
        try {
            throw new Exception("No tooltip implemented for the node");
        } catch(Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Appends the localized description of the property, if there is one.
     *
     * @param property property
     */
    public final void visitProperty(Property property) {
        // Looks up a localized text under "ptec_" plus the property name; an empty text adds
        // nothing.
        String tip = owner.bundle.getString("ptec_" + property.getName());
        if((tip != null) && (tip.length() > 0)) appendRaw(tip);
    }

    /**
     * There is no tooltip for a {@link Document}; an exception is thrown.
     *
     * @param doc document
     */
    public final void visitDocument(Document doc) {
        try {
            throw new Exception("No tooltip implemented for the document");
        } catch(Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * There is no tooltip for a template; an exception is thrown.
     *
     * @param template template
     */
    public final void visitTemplate(AbstractTemplate template) {
        try {
            throw new Exception("No tooltip implemented for the template");
        } catch(Exception e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Tooltip for a location: its name, comments, invariant and rate.
     *
     * @param loc location
     */
    public final void visitLocation(Location loc) {
        Property invariant = loc.getProperty("invariant");
        Property rate = loc.getProperty("exponentialrate");

        String name = loc.getPropertyValue("name").toString();

        // An empty name falls back to the localized anonymous label. The name is escaped, but the
        // fallback is not.
        startBold();
        if(name != null && !name.isEmpty()) {
            appendEscaped(name);
        } else{
            appendRaw(owner.bundle.getString("ptec_anonymousLocation"));
        }
        endBold();

        // The diagnostic message passed to getTooltip is inserted raw in a quote between the
        // heading and the comments.
        if(extraText != null) {
            startQuote();
            appendRaw(extraText);
            endQuote();
        }

        appendComments(loc);

        // Each label appears only when its value is non-empty, in its own captioned quote after
        // the comments.
        appendProperty(invariant,
                owner.bundle.getString("ptec_invariant"));
        appendProperty(rate,
                owner.bundle.getString("ptec_exponentialRate"));
    }

    /**
     * Tooltip for a message: its source and target instances.
     *
     * @param msg message
     */
    public final void visitMessage(Message msg) {
        // A message with no target produces no tooltip text, which makes getTooltip return null.
        if(msg.getTarget() == null) return;

        Object tmp = msg.getSource().getPropertyValue("name");
        String from = (tmp != null) ? tmp.toString() : "";

        tmp = msg.getTarget().getPropertyValue("name");
        String to = (tmp != null) ? tmp.toString() : "";

        // A missing or blank instance name is shown as "-", so the heading always names both ends.
        if(from.trim().length() == 0) from = "-";
        if(to.trim().length() == 0) to = "-";

        // The whole heading is bold. The instance names inside it are also emphasized and escaped,
        // while the localized words are written raw.
        startBold();
        appendRaw(owner.bundle.getString("ptec_messageFrom") + " ");
        startEmphasis();
        appendEscaped(from);
        endEmphasis();
        appendRaw(" " + owner.bundle.getString("ptec_to") + " ");
        startEmphasis();
        appendEscaped(to);
        endEmphasis();
        endBold();

        if(extraText != null) {
            startQuote();
            appendRaw(extraText);
            endQuote();
        }

        appendComments(msg);
    }

    /**
     * Tooltip for an instance line: its name and comments.
     *
     * @param instance instance line
     */
    public final void visitInstanceLine(InstanceLine instance) {
        String name = instance.getPropertyValue("name").toString();

        startBold();
        // An empty name shows the localized anonymous instance label instead.
        if(name == null || name.length() == 0) {
            appendRaw(owner.bundle.getString("ptec_anonymousInstance"));
        } else{
            appendEscaped(name);
        }
        endBold();

        if(extraText != null) {
            startQuote();
            appendRaw(extraText);
            endQuote();
        }

        appendComments(instance);
    }

    /**
     * Tooltip for a prechart.
     *
     * @param prechart pre-chart
     */
    public final void visitPrechart(Prechart prechart) {
        // A prechart has no name of its own, so its heading is only the localized label.
        startBold();
        appendRaw(owner.bundle.getString("ptec_prechart"));
        endBold();

        if(extraText != null) {
            startQuote();
            appendRaw(extraText);
            endQuote();
        }

        appendComments(prechart);
    }

    /**
     * Tooltip for an update: its update expression.
     *
     * @param update update
     */
    public final void visitUpdate(Update update) {
        String name = update.getPropertyValue("update").toString();

        startBold();
        appendRaw(owner.bundle.getString("ptec_update"));
        startEmphasis();
        // The update expression follows the label after ": ", escaped and emphasized inside the
        // bold heading.
        appendEscaped(": " + name);
        endEmphasis();
        endBold();

        if(extraText != null) {
            startQuote();
            appendRaw(extraText);
            endQuote();
        }

        appendComments(update);
    }

    /**
     * Tooltip for a condition: its condition expression.
     *
     * @param condition condition
     */
    public final void visitCondition(Condition condition) {
        String name = condition.getPropertyValue("condition").toString();

        startBold();
        appendRaw(owner.bundle.getString("ptec_condition"));
        startEmphasis();
        // The condition expression follows the label after ": ", escaped and emphasized inside the
        // bold heading.
        appendEscaped(": " + name);
        endEmphasis();
        endBold();

        if(extraText != null) {
            startQuote();
            appendRaw(extraText);
            endQuote();
        }

        appendComments(condition);
    }

    /**
     * Tooltip for a cut.
     *
     * @param cut cut
     */
    public final void visitCut(Cut cut) {
        startBold();
        appendRaw(owner.bundle.getString("ptec_cut"));
        // The emphasis pair wraps nothing, so the heading is just the localized cut label.
        startEmphasis();
        endEmphasis();
        endBold();

        if(extraText != null) {
            startQuote();
            appendRaw(extraText);
            endQuote();
        }

        appendComments(cut);
    }

    /**
     * There is no tooltip for a {@link BranchPoint}.
     *
     * @param branch branch point
     */
    public final void visitBranchPoint(BranchPoint branch) {
    }


    /**
     * Tooltip for an edge: its source and target, comments and labels.
     *
     * @param edge edge
     */
    public final void visitEdge(Edge edge) {
        Property select = edge.getProperty("select");
        Property guard = edge.getProperty("guard");
        Property sync = edge.getProperty("synchronisation");
        Property assign = edge.getProperty("assignment");
        Property probability = edge.getProperty("probability");

        /* no tooltip for an edge without a target */
        if(edge.getTarget() == null) {
            return;
        }

        // The source and target names come from the nodes' getName and are escaped, unlike the
        // localized words around them.
        String from = edge.getSource().getName();
        String to = edge.getTarget().getName();

        startBold();
        appendRaw(owner.bundle.getString("ptec_edgeFrom") + " ");
        startEmphasis();
        appendEscaped(from);
        endEmphasis();
        appendRaw(" " + owner.bundle.getString("ptec_to") + " ");
        startEmphasis();
        appendEscaped(to);
        endEmphasis();
        endBold();

        if(extraText != null) {
            startQuote();
            appendRaw(extraText);
            endQuote();
        }

        appendComments(edge);

        // Labels are listed in a fixed order (select, guard, synchronisation, assignment,
        // probability), each only when non-empty.
        appendProperty(select, owner.bundle.getString("ptec_select"));
        appendProperty(guard, owner.bundle.getString("ptec_guard"));
        appendProperty(sync, owner.bundle.getString("ptec_synchronisation"));
        appendProperty(assign, owner.bundle.getString("ptec_assignment"));
        appendProperty(probability, owner.bundle.getString("ptec_probability"));

    }

    /**
     * There is no tooltip for a {@link Nail}.
     *
     * @param nail nail
     */
    public final void visitNail(Nail nail) {
        // null tool tip
    }

    /**
     * Queries and query lists add nothing, so their tooltip is null.
     */
    public final void visitQuery(Query query) {
    }

    public final void visitQueries(QueryList queries) {
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The type parameter is inferred as an unchecked type at each call site, so the compiler
        // accepts the checked exception. The cast is erased at run time and the original exception
        // is thrown unchanged. The RuntimeException return type lets callers write throw
        // sneakyThrow(e), so the compiler sees the branch end.
        throw (T) thrown;
    }
}
