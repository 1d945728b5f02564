/*
 * Turns calls on DynamicI18n interfaces into I18nMessage records that are addressed by opaque
 * marker strings. createProxy returns a dynamic proxy. Its handler builds a message from the
 * called method and its arguments, stores it in this factory's map under a fresh marker, and
 * returns that marker. getMessage later turns a marker back into its message. messageAsArgument
 * registers an existing message so its marker can be passed as an argument to another proxy call,
 * where the handler swaps it back for the nested message. Entries are never removed, so markers
 * stay valid for the factory's lifetime.
 */
package de.braretix.gwt.i18n.dynamic.server;

import de.braretix.gwt.i18n.dynamic.client.DynamicI18n;
import de.braretix.gwt.i18n.dynamic.shared.model.I18nArgument;
import de.braretix.gwt.i18n.dynamic.shared.model.I18nMessage;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.jspecify.annotations.Nullable;

public class I18nMessagesFactory {

    /**
     * Every marker starts with this prefix; the handler uses it to tell marker strings apart from
     * ordinary string arguments.
     */
    private static final String MESSAGE_PREFIX = "\0MESSAGE:"; //$NON-NLS-1$

    /**
     * Static, so markers from different factories do not share numbers; a marker from another
     * factory is missing from this factory's map and is rejected.
     */
    private static final AtomicLong NEXT_KEY = new AtomicLong();

    /**
     * Maps each marker to its recorded message; the handler and messageAsArgument fill it, and
     * getMessage and the handler read it.
     */
    private final Map<String, I18nMessage> _messages = new HashMap<String, I18nMessage>();

    @SuppressWarnings("synthetic-access")
    private class I18nMessageMakerPropertyHandler implements InvocationHandler {

        private final Class<? extends DynamicI18n> _class;

        public I18nMessageMakerPropertyHandler(final Class<? extends DynamicI18n> interfaceType) {
            _class = interfaceType;
        }

        /**
         * Every non-Object method returns a String marker, so proxied methods must return String
         * or a supertype; otherwise the proxy throws ClassCastException.
         */
        @Override
        public Object invoke(final Object proxy, final Method method, final Object[] args) throws Throwable {
            // equals, hashCode and toString are no dictionary keys: they keep their Object meaning.
            if (method.getDeclaringClass() == Object.class) {
                // equals compares proxy identity; hashCode and toString run on this handler
                // instead.
                return "equals".equals(method.getName()) ? proxy == args[0] : method.invoke(this, args);
            }
            I18nMessage message = new I18nMessage();
            message.setKey(method.getName());
            // The dictionary name comes from the annotation or, if there is none, from the class
            // name with dots turned to underscores, e.g. a.b.Texts gives a_b_Texts.
            message.setDictionaryName(GWTDynamicI18nUtils.getDictonaryNameFromClass(_class));
            // args is null for a method without parameters; such messages keep null arguments
            // rather than an empty list.
            if (args != null) {
                Object[] internalArgs = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    Object curArg = args[i];
                    if (curArg instanceof String) {
                        String strArg = (String) curArg;
                        // A marker is replaced by the message it stands for, so nested messages
                        // travel as I18nMessage arguments; e.g. greet(proxy.name()) stores the
                        // message for name inside the message for greet.
                        if (strArg.startsWith(MESSAGE_PREFIX)) {
                            I18nMessage msgArg = _messages.get(strArg);
                            if (msgArg == null) {
                                throw new IllegalStateException(
                                        "Please don't define Messages Arguments with any proxy. The String should be created by the proxy classes created by this i18nMessageMaker."); //$NON-NLS-1$
                            }
                            internalArgs[i] = msgArg;
                        }
                        else {
                            internalArgs[i] = curArg;
                        }
                    }
                    else {
                        internalArgs[i] = curArg;
                    }
                }
                // I18nArgument.create converts the values and accepts only String, Date, Number
                // and I18nMessage.
                message.setArguments(I18nArgument.create(internalArgs));
            }
            else {
                message.setArguments(null);
            }
            // A counter shared by all factories gives every marker its own key.
            String marker = MESSAGE_PREFIX + NEXT_KEY.getAndIncrement();
            _messages.put(marker, message);
            return marker;
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends DynamicI18n> T createProxy(final Class<T> interfaceType) {
        return (T) Proxy.newProxyInstance(interfaceType.getClassLoader(), new Class<?>[] { interfaceType },
                new I18nMessageMakerPropertyHandler(interfaceType));
    }

    public I18nMessage getMessage(final String value) {
        // Only markers returned by this factory's proxies or by messageAsArgument resolve; any
        // other string, including a marker from another factory, throws.
        I18nMessage message = _messages.get(value);
        if (message == null) {
            throw new IllegalStateException(
                    "Please don't call getMessage with any string. The String should be created by the proxy classes created by this i18nMessageMaker."); //$NON-NLS-1$
        }
        return message;
    }

    /**
     * Registers a message built elsewhere under a new marker, e.g. to pass it into a proxy method
     * that takes a String argument; null passes through as null.
     */
    public @Nullable String messageAsArgument(final @Nullable I18nMessage message) {
        if (message == null) {
            return null;
        }
        String marker = MESSAGE_PREFIX + NEXT_KEY.getAndIncrement();
        _messages.put(marker, message);
        return marker;
    }

}
