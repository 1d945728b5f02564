/*
 * Turns JSON config sources into one ConfFile in two steps: each source is read with Jackson's
 * streaming parser into a tree of nodes that carry their positions, then the trees are walked. A
 * first pass over all files collects authorities and person roles and rejects unknown sections; a
 * second pass builds rules and options, so a rule may use an authority declared in any file. Bool
 * expressions are built recursively from the nodes, and errors found here are raised as
 * LoadConfigFileException with file name, line and column where a location is known.
 */
package de.braretix.onx.common.business.configfile.parser;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonLocation;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.StreamReadFeature;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import de.braretix.onx.authorization.business.PersonRole;
import de.braretix.onx.common.business.configfile.ConfFile;
import de.braretix.onx.common.business.configfile.ConfFilePosition;
import de.braretix.onx.common.business.configfile.ConfJsonNode;
import de.braretix.onx.common.business.configfile.LoadConfigFileException;
import de.braretix.onx.common.business.configfile.boolexpr.BoolExpr;
import de.braretix.onx.common.business.configfile.nodes.BooleanNode;
import de.braretix.onx.common.business.configfile.nodes.ListNode;
import de.braretix.onx.common.business.configfile.nodes.MapNode;
import de.braretix.onx.common.business.configfile.nodes.NullNode;
import de.braretix.onx.common.business.configfile.nodes.NumberNode;
import de.braretix.onx.common.business.configfile.nodes.StringNode;
import de.braretix.onx.common.business.configfile.pathmatcher.Path;
import de.braretix.onx.common.shared.model.NameAndParam;
import de.braretix.onx.container.business.OptionName;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.jspecify.annotations.Nullable;

/**
 * Reads config files, JSON documents such as
 * <pre>
 * {
 *   "authorities": ["admin", "editProfile(own)"],
 *   "personRoles": ["employee"],
 *   "hiddenPersonRoles": ["system"],
 *   "rules": {"profile/&#42;/edit": {"or": ["admin", {"not": "editProfile(own)"}]}},
 *   "options": {"global/settings": {"EDITABLE_THEME_ATTRIBUTES": ["LOGO"]}}
 * }
 * </pre>
 * A rule maps a path pattern to a bool expression: true, false, an authority "name" or
 * "name(param)", or an object with one key "and", "or" (a list) or "not". Rules and options of
 * later entries and files win.
 */
public final class ConfFileParser {

    /**
     * With strict duplicate detection a repeated key in one object fails the read and is reported
     * at its position in the file.
     */
    private static final JsonFactory JSON_FACTORY = JsonFactory.builder()
            .enable(StreamReadFeature.STRICT_DUPLICATE_DETECTION)
            .build();

    private ConfFileParser() {
    }

    public static ConfFile parse(final ConfFileSource... sources) throws LoadConfigFileException {
        // All sources are read before anything is interpreted, and each root goes through
        // assertMap, so later steps treat every file as an object.
        final List<MapNode> files = new ArrayList<>();
        for (final ConfFileSource source : sources) {
            files.add(read(source).assertMap());
        }
        final ImmutableSet.Builder<NameAndParam> authorities = ImmutableSet.builder();
        final ImmutableSet.Builder<PersonRole> personRoles = ImmutableSet.builder();
        final ImmutableSet.Builder<PersonRole> hiddenPersonRoles = ImmutableSet.builder();
        for (final MapNode file : files) {
            for (final Map.Entry<String, ConfJsonNode> section : file.getEntries().entrySet()) {
                // Sections are checked in the first pass so an unknown name in any file fails the
                // load before rules are built; rules and options wait for the second pass.
                switch (section.getKey()) {
                    case "authorities":
                        for (final ConfJsonNode authority : section.getValue().assertList().getElements()) {
                            authorities.add(toNameAndParam(authority.assertString()));
                        }
                        break;
                    case "personRoles":
                    case "hiddenPersonRoles":
                        // One loop fills either builder, chosen by the section name; repeats
                        // across files collapse in the set builders, keeping the first.
                        for (final ConfJsonNode role : section.getValue().assertList().getElements()) {
                            (section.getKey().equals("personRoles") ? personRoles : hiddenPersonRoles)
                                    .add(new PersonRole(role.assertString().getValue()));
                        }
                        break;
                    case "rules":
                    case "options":
                        break;
                    default:
                        throw new LoadConfigFileException(section.getValue().getPos(), "unknown section " + section.getKey());
                }
            }
        }
        // the rules of every file may use the authorities of all files
        final Set<String> variables = authorities.build().stream().map(NameAndParam::getName).collect(Collectors.toSet());
        final ImmutableList.Builder<Map.Entry<Path, BoolExpr>> rules = ImmutableList.builder();
        final ImmutableList.Builder<ConfOptionsFor> options = ImmutableList.builder();
        for (final MapNode file : files) {
            // A file without a rules or options section adds nothing; within a file, entries keep
            // their JSON order, which decides precedence in ConfFileImpl.
            final ConfJsonNode rulesNode = file.getEntries().get("rules");
            if (rulesNode != null) {
                for (final Map.Entry<String, ConfJsonNode> rule : rulesNode.assertMap().getEntries().entrySet()) {
                    rules.add(Maps.immutableEntry(Path.parse(rule.getKey()), toBoolExpr(rule.getValue(), variables)));
                }
            }
            final ConfJsonNode optionsNode = file.getEntries().get("options");
            if (optionsNode != null) {
                for (final Map.Entry<String, ConfJsonNode> entry : optionsNode.assertMap().getEntries().entrySet()) {
                    final ImmutableMap.Builder<OptionName<?>, Object> values = ImmutableMap.builder();
                    for (final Map.Entry<String, ConfJsonNode> option : entry.getValue().assertMap().getEntries().entrySet()) {
                        // A null from OptionName.forName means no such option and fails at the
                        // position of the value.
                        final OptionName<?> optionName = OptionName.forName(option.getKey());
                        if (optionName == null) {
                            throw new LoadConfigFileException(option.getValue().getPos(), "unknown option " + option.getKey());
                        }
                        // The option's own type converts the JSON node, so each value is checked
                        // against its option when the file loads.
                        values.put(optionName, optionName.getType().read(option.getValue()));
                    }
                    options.add(new ConfOptionsFor(Path.parse(entry.getKey()), values.build()));
                }
            }
        }
        // Hidden roles also join the set of all roles, so getAllPersonRoles includes them and
        // getHiddenPersonRoles lists them again.
        final ImmutableSet<PersonRole> hidden = hiddenPersonRoles.build();
        return new ConfFileImpl(rules.build(), options.build(),
                ImmutableSet.<PersonRole>builder().addAll(personRoles.build()).addAll(hidden).build(), hidden,
                authorities.build());
    }

    /**
     * Accepts true, false, a variable string, or an object with exactly one key; an object such as
     * {"and": [...], "or": [...]} has two keys and fails with the default message.
     */
    private static BoolExpr toBoolExpr(final ConfJsonNode node, final Set<String> variables) {
        if (node instanceof BooleanNode) {
            return ((BooleanNode) node).getValue() ? BoolExpr.TRUE : BoolExpr.FALSE;
        }
        if (node instanceof StringNode) {
            final NameAndParam variable = toNameAndParam((StringNode) node);
            // Only the name is checked against the declared authority names, so
            // "editProfile(other)" passes when "editProfile(own)" was declared.
            if (!variables.contains(variable.getName())) {
                throw new LoadConfigFileException(node.getPos(), "unknown variable " + variable.getName());
            }
            return BoolExpr.var(() -> variable);
        }
        final Map<String, ConfJsonNode> entries = node.assertMap().getEntries();
        // Objects with zero or several keys get no operator name and so reach the default branch.
        final String operator = entries.size() == 1 ? entries.keySet().iterator().next() : "";
        switch (operator) {
            case "and":
                return BoolExpr.and(node.getPos(), operands(entries.get(operator), variables));
            case "or":
                return BoolExpr.or(node.getPos(), operands(entries.get(operator), variables));
            case "not":
                // not takes a single expression, not a list, e.g. {"not": "admin"}.
                return BoolExpr.not(node.getPos(), toBoolExpr(entries.get(operator), variables));
            default:
                throw new LoadConfigFileException(node.getPos(), "Expected one of and, or, not, but got: " + node);
        }
    }

    /**
     * Lists.transform gives a lazy view, so each operand is converted, and its variables checked,
     * whenever the list is read rather than here.
     */
    private static List<BoolExpr> operands(final ConfJsonNode list, final Set<String> variables) {
        return Lists.transform(list.assertList().getElements(), operand -> toBoolExpr(operand, variables));
    }

    /**
     * "name(param)" or "name", as NameAndParam.toString writes them.
     */
    private static NameAndParam toNameAndParam(final StringNode node) {
        final String text = node.getValue();
        // Splits at the first '(' when the text ends with ')' and the '(' is not the first
        // character: "editProfile(own)" gives editProfile and own, "a(b)(c)" gives a and "b)(c",
        // while "(x)" or "a(b" become a name with no parameter.
        final int open = text.indexOf('(');
        return open > 0 && text.endsWith(")")
                ? new NameAndParam(text.substring(0, open), text.substring(open + 1, text.length() - 1))
                : new NameAndParam(text, null);
    }

    private static ConfJsonNode read(final ConfFileSource source) {
        final String name = source.getName();
        // Closing the parser in try-with-resources also closes the source stream, since Jackson's
        // auto-close-source feature is on by default.
        try (JsonParser parser = JSON_FACTORY.createParser(source.getInputStream())) {
            // Moves to the first token; for an empty file there is none, and readValue reports the
            // missing value.
            parser.nextToken();
            final ConfJsonNode root = readValue(parser, name);
            // After the root value only the end of input is allowed, so text after the closing
            // brace fails with its position.
            if (parser.nextToken() != null) {
                throw new LoadConfigFileException(position(name, parser.currentTokenLocation()), "Expected the end of the file");
            }
            return root;
        } catch (final JsonProcessingException e) {
            throw new LoadConfigFileException(position(name, e.getLocation()), e.getOriginalMessage(), e);
        } catch (final IOException e) {
            throw new LoadConfigFileException("Cannot read " + name, e);
        }
    }

    private static ConfJsonNode readValue(final JsonParser parser, final String name) throws IOException {
        // The position is taken before any token is consumed, so each node points at its first
        // token, e.g. the opening brace of an object.
        final ConfFilePosition pos = position(name, parser.currentTokenLocation());
        final JsonToken token = parser.currentToken();
        if (token == null) {
            throw new LoadConfigFileException(pos, "Expected a value, but the file ends");
        }
        switch (token) {
            case START_OBJECT:
                final ImmutableMap.Builder<String, ConfJsonNode> entries = ImmutableMap.builder();
                // Reads pairs until the closing brace: the parser steps from each key onto its
                // value, and readValue leaves it on that value's last token for the next call to
                // nextToken.
                while (parser.nextToken() == JsonToken.FIELD_NAME) {
                    final String key = parser.currentName();
                    parser.nextToken();
                    entries.put(key, readValue(parser, name));
                }
                return new MapNode(pos, entries.build());
            case START_ARRAY:
                final ImmutableList.Builder<ConfJsonNode> elements = ImmutableList.builder();
                while (parser.nextToken() != JsonToken.END_ARRAY) {
                    elements.add(readValue(parser, name));
                }
                return new ListNode(pos, elements.build());
            case VALUE_STRING:
                return new StringNode(pos, parser.getText());
            case VALUE_NUMBER_INT:
            case VALUE_NUMBER_FLOAT:
                // Integer and fraction tokens alike become BigDecimal, so no precision is lost to
                // double.
                return new NumberNode(pos, parser.getDecimalValue());
            case VALUE_TRUE:
            case VALUE_FALSE:
                return new BooleanNode(pos, parser.getBooleanValue());
            case VALUE_NULL:
                return new NullNode(pos);
            default:
                throw new LoadConfigFileException(pos, "Unexpected " + token);
        }
    }

    /**
     * Line 1-based, character in the line 0-based, as ANTLR counts them.
     */
    private static @Nullable ConfFilePosition position(final String name, final @Nullable JsonLocation location) {
        // Jackson counts columns from 1, so column 5 becomes character 4; a missing location gives
        // no position.
        return location == null ? null : new ConfFilePosition(name, location.getLineNr(), location.getColumnNr() - 1);
    }
}
