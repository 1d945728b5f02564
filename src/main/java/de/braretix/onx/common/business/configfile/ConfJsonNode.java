/*
 * Configuration node holding a JSON-like value. It offers one assertion per kind (null, boolean,
 * number, string, list, map), and each returns a node of that kind or throws OptionTypeException.
 * AbstractConfJsonNode makes each assertion throw by default and tags the error with getPos().
 */
package de.braretix.onx.common.business.configfile;

import de.braretix.onx.common.business.configfile.nodes.BooleanNode;
import de.braretix.onx.common.business.configfile.nodes.ListNode;
import de.braretix.onx.common.business.configfile.nodes.MapNode;
import de.braretix.onx.common.business.configfile.nodes.NullNode;
import de.braretix.onx.common.business.configfile.nodes.NumberNode;
import de.braretix.onx.common.business.configfile.nodes.StringNode;
import de.braretix.onx.container.business.OptionType;

public interface ConfJsonNode extends ConfNode {

    NullNode assertNull() throws OptionType.OptionTypeException;

    BooleanNode assertBoolean() throws OptionType.OptionTypeException;

    NumberNode assertNumber() throws OptionType.OptionTypeException;

    StringNode assertString() throws OptionType.OptionTypeException;

    ListNode assertList() throws OptionType.OptionTypeException;

    MapNode assertMap() throws OptionType.OptionTypeException;
}
