/*
 * Builds a regular expression as text, piece by piece, to match Java source: string literals and
 * their concatenations, method calls with typed argument lists, String declarations and comments.
 * Each append method adds to one buffer in match order. openGroup numbers capturing groups with a
 * counter that starts at 1. The other groups the class writes are non-capturing, and quoted text
 * goes through Pattern.quote, so the returned numbers are the group indices of the compiled
 * pattern. compile turns the buffer into a Pattern with DOTALL and MULTILINE, and two static
 * accessors compile and cache single-piece patterns.
 */
package app.clinical;

import java.util.regex.Pattern;

public final class PatternBuilder {
    /**
     * DOTALL lets BLOCK_COMMENT's lazy dot and appendLazyWithComments run across lines; MULTILINE
     * makes appendLineStart and appendLineEnd match at each line.
     */
    private static final int flags = Pattern.DOTALL | Pattern.MULTILINE;

    private static final String WHITESPACE = "\\s*+";
    private static final String SPACE_NO_NEWLINE = "[\\s&&[^\\r\\n]]*+";
    private static final String STRING_BODY = "[^\"\\\\]*";
    /**
     * A quote, a run with no quote or backslash, any number of backslash escapes each followed by
     * such a run, then the closing quote; "a\"b" matches as a, \", b.
     */
    public static final String STRING_LITERAL = "\"" + STRING_BODY + "(?:\\\\.[^\"\\\\]*)*\"";
    /**
     * One or more literals joined by plus signs, with only possessive whitespace between them,
     * such as "a" + "b".
     */
    public static final String STRING_CONCAT_LITERAL = STRING_LITERAL + "(?:\\s*+\\+\\s*+" + STRING_LITERAL + ")*";
    private static final String QUALIFIED_NAME = "[\\w\\.]++";
    private static final String OPTIONAL_QUALIFIED_NAME = "[\\w\\.]*+";
    private static final String METHOD_CHAIN = QUALIFIED_NAME + "(?:\\(\\)" + OPTIONAL_QUALIFIED_NAME + ")*";
    private static final String BLOCK_COMMENT = "/\\*.*?\\*/";
    private static final String LINE_COMMENT = "\\s*//[^\\r\\n]*+";
    private static final String CONSTANT_NAME = "[A-Z_0-9]++";
    /**
     * Stops at a line break, a statement-ending semicolon or a slash that may start a comment.
     */
    private static final String REST_OF_LINE = "[^\\r\\n;/]*";
    private static Pattern cachedStringPattern = null;
    private static Pattern cachedCommentPattern = null;

    private StringBuilder buffer = new StringBuilder();
    /**
     * Next capturing group number; it starts at 1 because group 0 is the whole match.
     */
    private int groupCount = 1;
    /**
     * When true, appendTokenKind wraps each token in its own capturing group, which uses up a
     * group number even though that number is not returned.
     */
    private boolean ignoreWhitespace = false;

    public void appendRaw(String text) {
        // Text is added unescaped; a capturing group passed in here would shift the numbers that
        // later openGroup calls report.
        buffer.append(text);
    }

    public void appendQuoted(String text) {
        // Pattern.quote wraps the text in \Q and \E, so characters such as ( and + match literally
        // and no group is created.
        appendRaw(Pattern.quote(text));
    }

    public void appendQuotedWithSpace(String text) {
        appendQuoted(text);
        appendOptionalWhitespace();
    }

    /**
     * Appends the pattern for one argument kind: 's' string or constant,
     * 'n' string or null, 'a' any argument, 'v' a qualified name.
     */
    public void appendTokenKind(char kind) {
        boolean needsGroup = ignoreWhitespace;
        if (needsGroup) {
            openGroup();
        }

        switch (Character.toLowerCase(kind)) {
            case 's':
                appendRaw("(?:");
                appendConcatenatedString();
                appendRaw("|");
                appendConstantRef();
                appendRaw(")");
                break;
            case 'n':
                appendRaw("(?:");
                appendConcatenatedString();
                appendRaw("|");
                appendRaw("null");
                appendRaw(")");
                break;
            case 'a':
                appendArgumentBody();
                break;
            case 'v':
                appendQualifiedName();
                break;
            default:
                break;
        }

        if (needsGroup) {
            closeGroup();
        }
    }

    public void appendConstantRef() {
        // Allows one optional qualifier, so both MAX_SIZE and Keys.MAX_SIZE match, but a deeper
        // path does not.
        appendRaw("(?:\\w+\\.)?");
        appendRaw(CONSTANT_NAME);
    }

    public int[] matchStringDeclaration() {
        int[] groups = new int[]{-1, -1};
        appendQuoted("String ");
        // groups[0] captures the declared name and groups[1] the initializer up to, but not
        // including, the semicolon; the quoted prefix requires exactly one space after String.
        groups[0] = captureQualifiedName();
        appendOptionalWhitespace();
        appendQuoted("=");
        appendOptionalWhitespace();
        groups[1] = openGroup();
        appendDelimitedString(";");
        closeGroup();
        appendQuoted(";");
        appendWhitespaceAndComments();
        return groups;
    }

    public void appendArgumentBody() {
        // Text up to a comma or semicolon, with whole string literals allowed in between, so a
        // comma inside a literal does not end the argument.
        appendRaw("[^\",;]*(?:");
        appendConcatenatedString();
        appendRaw("[^\",;]*)*");
    }

    public void appendCharsSeparated(String kinds) {
        // Whitespace and comments are appended even for an empty kinds string, which then matches
        // an empty argument list.
        appendWhitespaceAndComments();
        if (kinds.length() == 0) {
            return;
        }

        // For "sa" this gives a string or constant, then a comma with optional space and comments
        // around it, then any argument.
        appendTokenKind(kinds.charAt(0));
        int len = kinds.length();
        for (int i = 1; i < len; i++) {
            appendWhitespaceAndComments();
            appendQuoted(",");
            appendWhitespaceAndComments();
            appendTokenKind(kinds.charAt(i));
        }
        appendWhitespaceAndComments();
    }

    public void appendAlternation(String[] options) {
        // With no options nothing is added, so appendMethodCall then matches only the name
        // followed directly by ().
        if (options == null || options.length == 0) {
            return;
        }
        appendRaw("(?:");
        // Each option is a whole kinds string, so {"s", "sa"} accepts either one string argument
        // or a string followed by any argument.
        appendCharsSeparated(options[0]);
        for (int i = 1; i < options.length; i++) {
            appendRaw("|");
            appendCharsSeparated(options[i]);
        }
        appendRaw(")");
    }

    public int openGroup() {
        appendRaw("(");
        // Returns the number before incrementing; groups are numbered in the order their opening
        // parentheses are written, so an outer group opened first gets the lower number.
        return groupCount++;
    }

    public void closeGroup() {
        appendRaw(")");
    }

    public void appendDelimitedString(String terminator) {
        String forbiddenPrefix = "\"" + terminator;
        // The terminator goes unescaped into a character class; for ";" this gives runs of
        // characters other than quote and semicolon, mixed with whole literals or comments, so in
        // "a;b" + x; the match ends before the last semicolon rather than inside the literal.
        appendNoneOf(forbiddenPrefix);
        appendRaw("*+");
        appendRaw("(?:");
        appendAnyOf(new String[]{STRING_LITERAL, BLOCK_COMMENT, LINE_COMMENT});
        appendNoneOf(forbiddenPrefix);
        appendRaw("*+");
        appendRaw(")*");
    }

    public void appendLazyWithComments() {
        // Lazy throughout, so it takes as little text as the pieces after it allow, and DOTALL
        // lets it cross lines.
        appendRaw(".*?");
        appendRaw("(?:");
        appendCommentSkip();
        appendRaw(".*?");
        appendRaw(")*?");
    }

    public int appendFieldAssignment(String fieldName) {
        appendQuoted(fieldName);
        // The group captures from the opening parenthesis to the end of the value, stopping before
        // the semicolon.
        int groupId = openGroup();
        appendQuoted("(");
        appendDelimitedString(";");
        closeGroup();
        appendQuoted(";");
        return groupId;
    }

    public int appendMethodCall(String methodName, String... argumentPieces) {
        // Only the method name is captured; the parentheses and arguments lie outside the group.
        int groupId = openGroup();
        appendQuoted(methodName);
        closeGroup();
        appendQuoted("(");
        appendAlternation(argumentPieces);
        appendQuoted(")");
        return groupId;
    }

    public int appendCallStatement(String methodName, String... argumentPieces) {
        // Captures from the name through the closing parenthesis and leaves the semicolon outside
        // the group.
        int groupId = openGroup();
        appendQuoted(methodName);
        appendQuoted("(");
        appendAlternation(argumentPieces);
        appendQuoted(")");
        closeGroup();
        appendQuoted(";");
        return groupId;
    }

    public void appendCallArgs(String methodName, String... argumentPieces) {
        appendQuoted(methodName);
        appendQuoted("(");
        appendAlternation(argumentPieces);
        // ");" is quoted as one unit, so no whitespace may sit between the parenthesis and the
        // semicolon.
        appendQuoted(");");
    }

    public int[] appendFormatArgs(String formatSpec) {
        int[] groups = new int[]{-1, -1};
        boolean firstIncluded = true;
        appendQualifiedName();
        appendQuoted("(");
        // Spec letters are case-insensitive; each letter is one argument, and only 's' positions
        // get a capturing group.
        String spec = formatSpec.toLowerCase();
        int len = spec.length();
        for (int i = 0; i < len; i++) {
            // Only whitespace, not comments, is allowed around these commas, unlike
            // appendCharsSeparated.
            if (i > 0) {
                appendOptionalWhitespace();
                appendQuoted(",");
                appendOptionalWhitespace();
            }
            if (spec.charAt(i) == 's') {
                // groups[0] is the first string argument's group and groups[1] the last's; for
                // spec "asas" on a new builder they are 1 and 2, with one 's' both hold the same
                // number, and with none both stay -1.
                if (firstIncluded) {
                    firstIncluded = false;
                    groups[0] = openGroup();
                    groups[1] = groups[0];
                } else {
                    groups[1] = openGroup();
                }
                appendConcatenatedString();
                closeGroup();
            } else {
                appendArgumentBody();
            }
        }
        appendQuoted(")");
        return groups;
    }

    public void appendQualifiedName() {
        appendRaw(QUALIFIED_NAME);
    }

    public void appendNoneOf(String charClass) {
        // The argument becomes the inside of a negated class, so "\";" yields a class of
        // everything but quote and semicolon.
        appendRaw("[^");
        appendRaw(charClass);
        appendRaw("]");
    }

    public void appendConcatenatedString() {
        // Unlike STRING_CONCAT_LITERAL, which allows only whitespace, each literal and plus sign
        // here may be surrounded by comments too.
        appendWhitespaceAndComments();
        appendRaw(STRING_LITERAL);
        appendWhitespaceAndComments();
        appendRaw("(?:");
        appendQuoted("+");
        appendWhitespaceAndComments();
        appendRaw(STRING_LITERAL);
        appendWhitespaceAndComments();
        appendRaw(")*");
    }

    public void appendCommentSkip() {
        appendAnyOf(new String[]{BLOCK_COMMENT, LINE_COMMENT});
    }

    public void appendMethodStart(String methodName) {
        appendQuoted(methodName);
        appendQuoted("(");
        appendWhitespaceAndComments();
    }

    private void appendAnyOf(String... options) {
        appendRaw("(?:");
        appendRaw(options[0]);
        for (int i = 1; i < options.length; i++) {
            appendRaw("|");
            appendRaw(options[i]);
        }
        appendRaw(")");
    }

    public void appendWhitespaceAndComments() {
        // Whitespace, then any number of comments each followed by whitespace; LINE_COMMENT
        // carries its own leading whitespace.
        appendOptionalWhitespace();
        appendRaw("(?:");
        appendAnyOf(new String[]{LINE_COMMENT, BLOCK_COMMENT});
        appendOptionalWhitespace();
        appendRaw(")*");
    }

    public void appendOptionalWhitespace() {
        appendRaw(WHITESPACE);
    }

    public void appendSameLineSpace() {
        appendRaw(SPACE_NO_NEWLINE);
    }

    public int[] matchConcatenatedStringPair() {
        int[] groups = new int[]{-1, -1};
        appendOptionalWhitespace();
        appendRaw(STRING_CONCAT_LITERAL);
        // groups[0] spans everything between the two literal chains, plus signs included, and
        // groups[1] only the middle expression; for "a" + x + "b" they are " + x + " and "x".
        groups[0] = openGroup();
        appendOptionalWhitespace();
        appendRaw("\\+");
        appendOptionalWhitespace();
        groups[1] = openGroup();
        // Lazy, so the middle stops at the first point where optional space and a plus sign
        // follow; it cannot contain a quote or semicolon.
        appendRaw("[^\";]*?");
        closeGroup();
        appendRaw("\\s*\\+");
        appendOptionalWhitespace();
        closeGroup();
        appendRaw(STRING_CONCAT_LITERAL);
        return groups;
    }

    public int[] matchConcatenatedStringTail() {
        int[] groups = new int[]{-1, -1};
        appendOptionalWhitespace();
        appendRaw(STRING_CONCAT_LITERAL);
        // Both groups close at the end, so how much the lazy middle takes depends on what is
        // appended next; with nothing after it, it matches empty.
        groups[0] = openGroup();
        appendOptionalWhitespace();
        appendRaw("\\+");
        appendOptionalWhitespace();
        groups[1] = openGroup();
        appendRaw("[^\";]*?");
        closeGroup();
        closeGroup();
        return groups;
    }

    public int[] matchConcatenatedStringRest() {
        int[] groups = new int[]{-1, -1};
        appendOptionalWhitespace();
        // groups[0] wraps groups[1] plus the following plus sign; for x + "b" they are "x + " and
        // "x".
        groups[0] = openGroup();
        groups[1] = openGroup();
        appendRaw("[^\";]*?");
        closeGroup();
        appendRaw("\\s*\\+");
        appendOptionalWhitespace();
        closeGroup();
        appendRaw(STRING_CONCAT_LITERAL);
        return groups;
    }

    public Pattern compile() {
        return Pattern.compile(buffer.toString(), flags);
    }

    public void appendBackreference(int groupId) {
        // Writes \N for group N, which matches the text that group captured earlier in the same
        // match.
        appendRaw("\\");
        appendRaw("" + groupId);
    }

    public int captureSameLineSpace() {
        // Captures horizontal whitespace only, such as indentation; passing its number to
        // appendBackreference requires the same run again later.
        int groupId = openGroup();
        appendSameLineSpace();
        closeGroup();
        return groupId;
    }

    public void appendOptionalStringDeclaration() {
        // The declaration prefix is optional and non-capturing, so it adds no group numbers.
        appendRaw("(?:");
        appendQuoted("String");
        appendWhitespaceAndComments();
        appendQualifiedName();
        appendWhitespaceAndComments();
        appendQuoted("=");
        appendWhitespaceAndComments();
        appendRaw(")?");
    }

    public int captureStringConcat() {
        int groupId = openGroup();
        appendRaw(STRING_CONCAT_LITERAL);
        closeGroup();
        return groupId;
    }

    public void appendConcatOperator() {
        appendWhitespaceAndComments();
        appendQuoted("+");
        appendWhitespaceAndComments();
    }

    public int captureMethodChain() {
        int groupId = openGroup();
        appendRaw(METHOD_CHAIN);
        closeGroup();
        return groupId;
    }

    public int captureQualifiedName() {
        int groupId = openGroup();
        appendQualifiedName();
        closeGroup();
        return groupId;
    }

    public void appendStringDeclarationStart() {
        appendQuoted("String");
        appendWhitespaceAndComments();
        appendQualifiedName();
        appendWhitespaceAndComments();
        appendQuoted("=");
        appendWhitespaceAndComments();
    }

    public static Pattern stringLiteralPattern() {
        // Compiled on the first call and reused after that; a compiled Pattern is immutable and
        // can be shared.
        if (cachedStringPattern == null) {
            PatternBuilder pb = new PatternBuilder();
            pb.appendRaw(STRING_LITERAL);
            cachedStringPattern = pb.compile();
        }
        return cachedStringPattern;
    }

    public static Pattern blockCommentPattern() {
        if (cachedCommentPattern == null) {
            PatternBuilder pb = new PatternBuilder();
            pb.appendRaw(BLOCK_COMMENT);
            cachedCommentPattern = pb.compile();
        }
        return cachedCommentPattern;
    }

    public void appendInputStart() {
        appendRaw("\\A");
    }

    public void appendInputEnd() {
        appendRaw("\\z");
    }

    public void appendLineStart() {
        appendRaw("^");
    }

    public void appendLineEnd() {
        appendRaw("$");
    }

    public void appendRestOfLine() {
        appendRaw(REST_OF_LINE);
    }

    public void appendRestOfLineOneOrMore() {
        appendRestOfLine();
        appendRaw("+");
    }

    public void appendRestOfLineOptional() {
        appendRestOfLine();
        appendRaw("?");
    }

    public void setIgnoreWhitespace(boolean ignoreWhitespace) {
        this.ignoreWhitespace = ignoreWhitespace;
    }
}
