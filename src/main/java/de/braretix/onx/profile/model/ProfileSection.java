/*
 * Models one filled-in profile section as a name, a section type and an ordered list of attribute
 * blocks. Its Builder assembles such a section from attribute values grouped by block index, added
 * in any order. build emits the blocks by ascending index, and for CHRONOLOGY sections re-sorts
 * them by first period. The two static Functions map a section to its name or its block list.
 */
package de.braretix.onx.profile.model;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.collect.FluentIterable;
import com.google.common.collect.ImmutableList;

import de.braretix.onx.util.shared.NullPermeableFunction;

import java.util.Comparator;
import java.util.SortedMap;
import java.util.TreeMap;

import org.apache.commons.lang3.ObjectUtils;

public class ProfileSection
{
  public static final Function<ProfileSection, String> TO_NAME = new NullPermeableFunction<ProfileSection, String>()
  {
    @Override
    protected String applySafe(final ProfileSection input)
    {
      return input.getName();
    }
  };

  public static final Function<ProfileSection, Iterable<ProfileAttributeBlock>> ATTRIBUTE_BLOCKS = new NullPermeableFunction<ProfileSection, Iterable<ProfileAttributeBlock>>()
  {
    @Override
    protected Iterable<ProfileAttributeBlock> applySafe(final ProfileSection input)
    {
      return input.getAttributeBlocks();
    }
  };

  private final String _name;
  private final ProfileSectionType _type;
  private final ImmutableList<ProfileAttributeBlock> _attributeBlocks;

  @JsonCreator
  public ProfileSection(
      @JsonProperty(value = "name", required = true) final String name,
      @JsonProperty(value = "type", required = true) final ProfileSectionType type,
      @JsonProperty(value = "attributeBlocks", required = true) final ImmutableList<ProfileAttributeBlock> attributeBlocks)
  {
    _name = name;
    _type = type;
    _attributeBlocks = attributeBlocks;
  }

  public String getName()
  {
    return _name;
  }

  public ProfileSectionType getType()
  {
    return _type;
  }

  public ImmutableList<ProfileAttributeBlock> getAttributeBlocks()
  {
    return _attributeBlocks;
  }

  @Override
  public String toString()
  {
    // Prints the number of attribute blocks rather than the blocks themselves.
    return MoreObjects.toStringHelper(getClass())
        .add("name", _name)
        .add("type", _type)
        .add("attributeBlocks", _attributeBlocks.size())
        .toString();
  }

  public static final class Builder
  {
    /**
     * Keyed by block index in a TreeMap, so build yields blocks in ascending index order whatever
     * order values were added in; indexes need not be contiguous.
     */
    private final SortedMap<Integer, ProfileAttributeBlock.Builder> _blockBuilders = new TreeMap<>();
    private final String _name;
    private final ProfileSectionType _type;

    private Builder(
        final String name,
        final ProfileSectionType type)
    {
      _name = name;
      _type = type;
    }

    public Builder addAttributeValues(
        final Integer blockIndex,
        final ProfileAttributeConfiguration attribute,
        final ImmutableList<String> values)
    {
      // An empty value list adds nothing, so a block builder is only created once an index
      // receives at least one value.
      if (values.isEmpty())
      {
        return this;
      }
      // Values for the same index merge into one block builder; the first non-empty call for an
      // index creates it.
      ProfileAttributeBlock.Builder blockBuilder = _blockBuilders.get(blockIndex);
      if (blockBuilder == null)
      {
        blockBuilder = ProfileAttributeBlock.builder(blockIndex);
        _blockBuilders.put(blockIndex, blockBuilder);
      }
      blockBuilder.addAttributeValues(attribute, values);
      return this;
    }

    public ProfileSection build()
    {
      final ImmutableList.Builder<ProfileAttributeBlock> blocks = ImmutableList.builder();
      for (final ProfileAttributeBlock.Builder blockBuilder : _blockBuilders.values())
      {
        blocks.add(blockBuilder.build());
      }
      ImmutableList<ProfileAttributeBlock> sortedBlock = blocks.build();
      // Chronology blocks sort descending by first period as ProfileAttributePeriod compares
      // itself. If period A compares greater than period B, A's block comes first. Ties, or two
      // missing periods, fall back to ascending order index.
      if (_type == ProfileSectionType.CHRONOLOGY)
      {
        sortedBlock = FluentIterable.from(sortedBlock).toSortedList(new Comparator<ProfileAttributeBlock>()
        {
          @Override
          public int compare(final ProfileAttributeBlock b1, final ProfileAttributeBlock b2)
          {
            final ProfileAttributePeriod period1 = b1.getFirstPeriod();
            final ProfileAttributePeriod period2 = b2.getFirstPeriod();
            // The arguments are swapped to sort descending. ObjectUtils.compare ranks null below
            // any value, so after the swap blocks with a first period come before blocks without
            // one.
            final int periodCompareResult = ObjectUtils.compare(period2, period1);
            if (periodCompareResult != 0)
              // one of the periods is not null
              if ((period1 != null) || (period2 != null))
              {
                return periodCompareResult;
              }
            // periods are equal or both null, order based on order index
            return ObjectUtils.compare(b1.getOrderIndex(), b2.getOrderIndex());
          }
        });
      }
      return new ProfileSection(_name, _type, sortedBlock);
    }
  }

  /**
   * The only way to get a Builder, since its constructor is private; the name and type fixed here
   * are passed to the built section.
   */
  public static Builder builder(final String name, final ProfileSectionType type)
  {
    return new Builder(name, type);
  }
}
