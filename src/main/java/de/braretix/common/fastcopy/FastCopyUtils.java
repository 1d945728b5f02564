package de.braretix.common.fastcopy;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.SerializationUtils;
import org.jspecify.annotations.Nullable;

/**
 * Utility-Klasse um Objektgraphen tief zu kopieren. Die Identitaet von
 * Objekten und deren Beziehungen untereinander bleiben in der Kopie erhalten.
 * Unveraenderliche Objekte werden nicht kopiert; alle anderen werden ueber
 * clone(), Serialisierung oder per Reflection ueber einen parameterlosen
 * Konstruktor kopiert.
 */
public class FastCopyUtils {

  /**
   * Eine {@link Exception}, welche in diesem Package waehrend eines
   * Kopiervorgangs geworfen wird.
   */
  public static final class FastCopyException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Konstruktor.
     * 
     * @param e
     *          verursachendes Exception
     */
    public FastCopyException(final Exception e) {
      super(e);
    }

  }

  /**
   * Copies through a public clone(). Only the object itself is copied; what its fields reference
   * is shared unless clone() copies it.
   */
  private static final class CloneClassCopyCommand<T> implements
      ClassCopyCommand<T> {

    private final Method _cloneMethod;

    /**
     * Konstruktor.
     * 
     * @param cloneMethod
     *          die cloneMethod
     */
    private CloneClassCopyCommand(final Method cloneMethod) {
      _cloneMethod = cloneMethod;
    }

    /**
     * {@inheritDoc}.
     */
    @SuppressWarnings("unchecked")
    @Override
    public T copy(final T src, final Map<Object, Object> objects)
        throws FastCopyException {
      try {
        // The clone is registered only after clone() returns, so clone() itself cannot reach a
        // copy that is still in progress.
        return (T) insertNewObjectAndReturn(src, _cloneMethod.invoke(src), objects);
      } catch (RuntimeException e) {
        throw new FastCopyException(e);
      } catch (IllegalAccessException e) {
        throw new FastCopyException(e);
      } catch (InvocationTargetException e) {
        throw new FastCopyException(e);
      }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public String toString() {
      return this.getClass().getSimpleName();
    }

  }

  /**
   * Befehlsobjekt fuer das Kopieren eines Objekts.
   * 
   * @param <O>
   *          Objektklasse
   */
  private static interface ClassCopyCommand<O> {
    /**
     * Kopiert ein Objekt.
     * 
     * @param src
     *          Quellobjekt
     * @param objects
     *          bisher bekannte Objekte
     * @return die Kopie des Objekts
     * @see Field#set(java.lang.Object, java.lang.Object)
     * @throws FastCopyException
     *           Exception beim Kopievorgang
     */
    O copy(final O src, Map<Object, Object> objects) throws FastCopyException;
  }

  private static <T> T insertNewObjectAndReturn(final Object src,
      final T newObject, final Map<Object, Object> objects) {
    // Keyed by the identity of the source, so a later visit of the same source returns this copy.
    // This preserves shared references and ends cycles.
    objects.put(src, newObject);
    return newObject;
  }

  /**
   * Both IMMUTABLE variants return the source itself. Only IMMUTABLE_FINAL counts as an immutable
   * field type when a containing class is analysed, because a non-final class may have mutable
   * subclasses.
   */
  @SuppressWarnings("rawtypes")
  private enum ClassCopyCommands implements ClassCopyCommand<Object> {
    /**
     * Unveraenderliches Objekt, muss nicht kopiert werden.
     */
    IMMUTABLE {

      /**
       * {@inheritDoc}.
       */
      @Override
      public Object copy(final Object src, final Map<Object, Object> objects) {
        return insertNewObjectAndReturn(src, src, objects);
      }

    },
    /**
     * Unveraenderliches finales Objekt, muss nicht kopiert werden.
     */
    IMMUTABLE_FINAL {

      /**
       * {@inheritDoc}.
       */
      @Override
      public Object copy(final Object src, final Map<Object, Object> objects) {
        return insertNewObjectAndReturn(src, src, objects);
      }

    },
    /**
     * Array.
     */
    ARRAY {

      /**
       * {@inheritDoc}.
       */
      @Override
      public Object copy(final Object src, final Map<Object, Object> objects)
          throws FastCopyException {
        try {
          final Class<?> elementClz = src.getClass().getComponentType();
          final int length = Array.getLength(src);
          // Registered before the elements are copied, so an array that contains itself resolves
          // to this new array.
          Object result = insertNewObjectAndReturn(src,
              Array.newInstance(elementClz, length), objects);
          for (int i = 0; i < length; i++) {
            // For primitive arrays the element is boxed, copied as an immutable value and unboxed
            // again by Array.set.
            Array.set(result, i,
                FastCopyUtils.copyNullable(Array.get(src, i), objects));
          }
          return result;
        } catch (RuntimeException e) {
          throw new FastCopyException(e);
        }
      }
    },
    /**
     * Serialisiere ein Objekt um es zu kopieren.
     */
    SERIALIZE {

      /**
       * {@inheritDoc}.
       */
      @Override
      public Object copy(final Object src, final Map<Object, Object> objects) {
        // Only the root is registered. Objects inside the serialized graph get their own copies,
        // separate from copies made elsewhere in the same call.
        return insertNewObjectAndReturn(src,
            SerializationUtils.clone((Serializable) src), objects);
      }
    };

    /**
     * Unchecked. Safe to reuse for any T because every constant handles any Object.
     */
    @SuppressWarnings("unchecked")
    <T> ClassCopyCommand<T> cast() {
      return (ClassCopyCommand<T>) this;
    }
  }

  private static class MutableCopyCommand<T> implements ClassCopyCommand<T> {

    private final ImmutableList<Field> _fields;
    private final Constructor<? extends T> _constructor;

    /**
     * Konstruktor.
     * 
     * @param constructor
     *          Konstruktor
     * @param fields
     *          Felder
     */
    MutableCopyCommand(final Constructor<? extends T> constructor,
        final ImmutableList<Field> fields) {
      super();
      _constructor = constructor;
      // Made accessible once here so private and final instance fields can be read and written on
      // every copy.
      _fields = setAccessible(fields);
    }

    private static ImmutableList<Field> setAccessible(
        final ImmutableList<Field> fields) {
      for (Field f : fields) {
        f.setAccessible(true);
      }

      return fields;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public T copy(final T src,
        final Map<Object, Object> objects) throws FastCopyException {
      try {
        // Uses the no-arg constructor and registers the result before copying fields, so back
        // references from fields reach this object.
        T result = insertNewObjectAndReturn(src,
            _constructor.newInstance(), objects);
        for (Field f : _fields) {
          f.set(result, FastCopyUtils.copyNullable(f.get(src), objects));
        }

        return result;
      } catch (RuntimeException e) {
        throw new FastCopyException(e);
      } catch (IllegalAccessException e) {
        throw new FastCopyException(e);
      } catch (InvocationTargetException e) {
        throw new FastCopyException(e);
      } catch (InstantiationException e) {
        throw new FastCopyException(e);
      }
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public String toString() {
      return this.getClass().getSimpleName();
    }

  }

  /**
   * Cache of copy strategy per exact runtime class, shared by all threads and filled lazily.
   * Package-visible for tests.
   */
  @VisibleForTesting
  static final Map<Class<?>, ClassCopyCommand<?>> TYPE_INFO = createDefaultMap();

  private static Map<Class<?>, ClassCopyCommand<?>> createDefaultMap() {
    Map<Class<?>, ClassCopyCommand<?>> result = Maps
        .<Class<?>, ClassCopyCommand<?>> newConcurrentMap();

    // Exact classes only. Enum.class never matches a real enum's runtime class; enums are handled
    // in createCopyCommand.
    Class<?>[] immutableTypes = {
        String.class,
        Boolean.class, Class.class,
        Character.class,
        Byte.class,
        Integer.class,
        Short.class, Long.class,
        Double.class,
        Float.class, Enum.class, BigDecimal.class, BigInteger.class };

    for (Class<?> clz : immutableTypes) {
      result.put(clz, ClassCopyCommands.IMMUTABLE_FINAL);
    }
    return result;
  }

  /**
   * Erzeugt eine tiefe Kopie der uebergebenen Referenz. Nullsichere Variante.
   * 
   * @param <T>
   *          Klasse des kopierten Objekts
   * @param object
   *          Referenz
   * @return tiefe Kopie der uebergebenen Referenz
   * @throws FastCopyException
   *           Exception waehrend des Kopiervorgangs
   */
  @Nullable
  public static <T> T copyNullable(@Nullable final
  T object) throws FastCopyException {
    // A fresh map per top-level call, so copies are never shared between calls.
    return copyNullable(object, Maps.<Object, Object> newIdentityHashMap());
  }

  /**
   * Erzeugt eine tiefe Kopie der uebergebenen Referenz. Nullsichere Variante
   * mit einer {@link Map} fuer Objekte, welche bereits kopiert worden sind, um
   * mehrmaliges Kopieren zu verhindern.
   * 
   * @param <T>
   *          Klasse des kopierten Objekts
   * @param object
   *          Referenz
   * @param objects
   *          {@link Map} fuer Objekte, welche bereits kopiert worden sind
   * @return tiefe Kopie der uebergebenen Referenz
   * @throws FastCopyException
   *           Exception waehrend des Kopiervorgangs
   */
  @Nullable
  private static <T> T copyNullable(@Nullable final
  T object, final Map<Object, Object> objects) throws FastCopyException {
    return object != null ? copy(object, objects) : null;
  }

  /**
   * Erzeugt eine tiefe Kopie des uebergebenen Objekts.
   * 
   * @param <T>
   *          Klasse des kopierten Objekts
   * @param object
   *          das zu kopierende Objekt
   * @return die Kopie
   * @throws FastCopyException
   *           Exception beim Kopiervorgang
   */
  public static <T> T copy(final T object) throws FastCopyException {
    return copy(object, Maps.<Object, Object> newIdentityHashMap());
  }

  @SuppressWarnings("unchecked")
  private static <T> T copy(final T object,
      final Map<Object, Object> objects) throws FastCopyException {
    // Copies are never null, so null here always means the source has not been seen yet.
    T existing = (T) objects.get(object);
    if (existing != null) {
      return existing;
    }

    return getCopyCommand(object).copy(object, objects);
  }

  @SuppressWarnings("unchecked")
  private static <T> ClassCopyCommand<T> getCopyCommand(final T object) {
    final Class<? extends T> clz = (Class<? extends T>) object.getClass();
    final Set<Class<?>> currentClasses = Sets.newHashSet();

    return getCopyCommand(clz, currentClasses);
  }

  @SuppressWarnings("unchecked")
  private static <T> ClassCopyCommand<T> getCopyCommand(
      final Class<? extends T> clz, final Set<Class<?>> currentClasses) {
    ClassCopyCommand<T> result = (ClassCopyCommand<T>) TYPE_INFO.get(clz);
    if (result != null) {
      return result;
    }

    ClassCopyCommand<T> newResult = createCopyCommand(clz, currentClasses);
    // Also caches the fallback command returned while a cycle is detected; the outer call then
    // overwrites it with its own result.
    TYPE_INFO.put(clz, newResult);
    return newResult;
  }

  private static ImmutableList<Field> getAllfields(final Class<?> clz) {
    final ImmutableList.Builder<Field> result = ImmutableList.builder();

    // Walks every superclass, Object included, so inherited private fields are copied as well.
    // Static fields are left out.
    for (Class<?> current = clz; current != null; current = current
        .getSuperclass()) {
      for (Field f : current.getDeclaredFields()) {
        if (!Modifier.isStatic(f.getModifiers())) {
          result.add(f);
        }
      }
    }

    return result.build();
  }

  private static <T> ClassCopyCommand<T> createCopyCommand(
      final Class<? extends T> clz, final Set<Class<?>> currentClasses) {
    if (clz.isArray()) {
      return ClassCopyCommands.ARRAY.cast();
    }
    // Covers primitive field types and enum constants with bodies, whose runtime class is a
    // subclass of the enum.
    if (clz.isPrimitive() || Enum.class.isAssignableFrom(clz)) {
      return ClassCopyCommands.IMMUTABLE_FINAL.cast();
    }
    ImmutableList<Field> allfields = getAllfields(clz);

    // The class is still being analysed further up, so its type refers back to itself. Treat it as
    // mutable to stop the recursion.
    if (!currentClasses.add(clz)) {
      // Rekursion abfangen
      return createMutableCopyCommand(clz, allfields);
    }
    for (Field f : allfields) {
      if (!Modifier.isFinal(f.getModifiers())) {
        return createMutableCopyCommand(clz, allfields);
      }
      // An interface field may hold any mutable implementation, so it cannot prove immutability.
      if (f.getType().isInterface()) {
        // das wird mit Interfaces zu ungenau ...
        return createMutableCopyCommand(clz, allfields);
      }
      // Recursively analyses the declared field type and caches that result too.
      if (!ClassCopyCommands.IMMUTABLE_FINAL.equals(getCopyCommand(f.getType(), currentClasses))) {
        return createMutableCopyCommand(clz, allfields);
      }
    }

    // Reached only when every instance field is final and of a final immutable type.
    return (Modifier.isFinal(clz.getModifiers()) ? ClassCopyCommands.IMMUTABLE_FINAL
        : ClassCopyCommands.IMMUTABLE).cast();
  }

  private static <T> ClassCopyCommand<T> createMutableCopyCommand(
      final Class<? extends T> clz, final ImmutableList<Field> allfields) {
    if (Cloneable.class.isAssignableFrom(clz)) {
      try {
        // getMethod finds only a public clone(). Object's protected clone() is not found, so such
        // classes fall through.
        Method cloneMethod = clz.getMethod("clone");
        cloneMethod.setAccessible(true);
        return new CloneClassCopyCommand<T>(cloneMethod);
      } catch (SecurityException e) {
        // Fehler ignorieren
      } catch (NoSuchMethodException e) {
        // Fehler ignorieren
      }
    }

    // Preferred over the reflective constructor.
    if (Serializable.class.isAssignableFrom(clz)) {
      return ClassCopyCommands.SERIALIZE.cast();
    }

    try {
      // Any visibility is accepted, but it must take no parameters.
      Constructor<? extends T> constructor = clz.getDeclaredConstructor();
      constructor.setAccessible(true);
      return new MutableCopyCommand<T>(constructor, allfields);
    } catch (SecurityException e) {
      // Fehler ignorieren
    } catch (NoSuchMethodException e) {
      // Fehler ignorieren
    }

    // None of clone(), Serializable or a no-arg constructor is available.
    throw new UnsupportedOperationException("No Copy implementation found for " //$NON-NLS-1$
        + clz);
  }

}
