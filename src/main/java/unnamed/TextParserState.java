/*
 * Collects a text key and an optional value from parser callbacks, then commit stores the pair in
 * a TextTable. Separately, appendText and setText keep a running text field and its trimmed,
 * normalised form. Each buffer can hold a single string as pending instead of copying it. The
 * mark*Start methods move that pending string into the buffer before more is appended, so buffer
 * and pending together hold the full content.
 */
package unnamed;

public abstract class TextParserState extends HtmlNodeState {
    public String text;
    public String normalizedText;
    public boolean finished = false;

    public TextTable table;

    public final StringBuilder textBuffer = new StringBuilder();
    public String pendingText;
    public boolean hasText = false;

    public final StringBuilder valueBuffer = new StringBuilder();
    public String pendingValue;
    public boolean emptyValue = false;
    public boolean hasValue = false;

    public final void appendChar(char c, int start, int end) {

        // Flushes any pending string first, so the character lands after it.
        markValueStart(start, end);
        valueBuffer.append(c);
    }

    public final void appendString(int start, int end, String value) {

        markValueStart(start, end);
        StringBuilder sb = this.valueBuffer;
        // With an empty buffer the string is only held as pendingValue. For example,
        // appendString("ab") followed by appendChar('c') moves "ab" into the buffer through
        // markValueStart, then appends c to give "abc".
        if (sb.length() == 0) {
            pendingValue = value;
        } else {
            sb.append(value);
        }
    }

    public final void appendCodePoints(int start, int end, int[] codePoints) {
        markValueStart(start, end);
        for (int cp : codePoints) {
            valueBuffer.appendCodePoint(cp);
        }
    }

    public final void  appendText(String text){
        // NUL characters become U+FFFD before the new text is joined onto any earlier text.
        String s = text.replace('\0', '\ufffd');
        String oldText = this.text;
        if(oldText != null){
            s = oldText.concat(s);
        }

        this.text = s;
        // Recomputed from the whole concatenated text on each call, so normalizedText always
        // matches text.
        this.normalizedText = TextNormalizer.normalize(s.trim());

    }

    public final void markTextStart(int start, int end){
        hasText = true;
        String pendingText = this.pendingText;
        if(pendingText != null){
            textBuffer.append(pendingText);
            this.pendingText = null;
        }
    }

    public final void markValueStart(int start, int end){
        hasValue = true;
        String pendingValue = this.pendingValue;
        if(pendingValue != null){
            valueBuffer.append(pendingValue);
            this.pendingValue = null;
        }
    }

    public final void setText(String text){
        this.text = text;
        this.normalizedText = TextNormalizer.normalize(text.trim());
    }

    public final void commit(){
        if (table == null) {
            table = new TextTable();
        }
        // Entries beyond 512 are dropped.
        if (hasText && table.size < 512) {
            StringBuilder sb = this.textBuffer;
            // Prefers the buffer if anything was copied into it, otherwise uses the pending
            // string; a key that is blank after trimming is skipped.
            String text = (sb.length() > 0 ? sb.toString() : pendingText).trim();
            if (text.length() > 0) {
                String value;
                if (hasValue) {
                    StringBuilder sb1 = this.valueBuffer;
                    value = sb1.length() > 0 ? sb1.toString() : pendingValue;
                } else {
                    // With no value calls, emptyValue chooses between an empty-string value and
                    // null.
                    value = emptyValue ? "" : null;
                }
                table.put(text, value);
            }
        }
        // Clears the buffers whether or not an entry was stored, so the next key starts empty.
        clearBuffers();
    }

    public TextParserState reset() {
        this.text = null;
        this.normalizedText = null;
        this.finished = false;
        // Unlike clearBuffers, reset also drops the table, so the next commit starts a new one.
        this.table = null;
        clearBuffers();
        return this;
    }

    public final void clearBuffers() {
        clearBuffer(this.textBuffer);
        this.pendingText = null;
        this.hasText = false;
        clearBuffer(this.valueBuffer);
        this.pendingValue = null;
        this.emptyValue = false;
        this.hasValue = false;
    }

    @Override
    public void resetOnError() {
        // Error recovery discards everything, including the collected table.
        reset();
    }


    public TextParserState(int type, HtmlParserState owner){
        super(type, 5);
    }


}
