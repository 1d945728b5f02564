/*
 * Carries a tenant's name, colours, logo id, manager ids and per-app permission flags, and turns
 * them into a JSON string for a topic. Instances come only from the nested Builder because the
 * constructor is private. build passes on whatever the builder holds, unset fields included,
 * without validation. Only the tenant id has an accessor; the other fields leave the object only
 * through toTopicJson and toString.
 */
package de.braretix.onx.server.model;

import de.braretix.onx.common.shared.model.ProfileId;
import de.braretix.onx.container.shared.model.ItemId;
import de.braretix.onx.container.shared.model.TenantId;
import de.braretix.permission.client.model.CoreApp;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jspecify.annotations.Nullable;

public final class TenantKafkaDto
{

  private final TenantId _tenantId;
  private final String _name;
  private final String _globalHighlightColor;
  private final String _logoId;
  private final List<String> _managers;
  private final Map<CoreApp, String> _appColors;
  private final Map<CoreApp, Boolean> _hasManualPermissions;

  /**
   * Stores the given references as they are, so later changes to a map passed into the builder
   * show up in this object.
   */
  private TenantKafkaDto(
      TenantId tenantId,
      String name,
      String globalHighlightColor,
      String logoId,
      List<String> managers,
      Map<CoreApp, String> appColors,
      Map<CoreApp, Boolean> hasManualPermissions)
  {
    _tenantId = tenantId;
    _name = name;
    _globalHighlightColor = globalHighlightColor;
    _logoId = logoId;
    _managers = managers;
    _appColors = appColors;
    _hasManualPermissions = hasManualPermissions;
  }

  public TenantId getTenantId()
  {
    return _tenantId;
  }

  public static class Builder
  {

    private TenantId _tenantId;
    private String _name;
    private String _globalHighlightColor;
    private String _logoId;
    private List<String> _managers;
    private Map<CoreApp, String> _appColors;
    private Map<CoreApp, Boolean> _hasManualPermissions;

    /**
     * Unset fields arrive as null. The builder can be reused, and setters called afterwards do not
     * change an already built instance, although both maps stay shared.
     */
    public TenantKafkaDto build()
    {
      return new TenantKafkaDto(
          _tenantId,
          _name,
          _globalHighlightColor,
          _logoId,
          _managers,
          _appColors,
          _hasManualPermissions);
    }

    public Builder setTenantId(TenantId tenantId)
    {
      _tenantId = tenantId;
      return this;
    }

    public Builder setName(String name)
    {
      _name = name;
      return this;
    }

    public Builder setGlobalHighlightColor(String globalHighlightColor)
    {
      _globalHighlightColor = globalHighlightColor;
      return this;
    }

    public Builder setLogoId(@Nullable String logoId)
    {
      _logoId = logoId;
      return this;
    }

    public Builder setManagers(List<ProfileId> managers)
    {
      // Converts each ProfileId with asString into a fresh list, so unlike the maps this list is
      // not shared with the caller. A null argument fails here.
      _managers = managers.stream().map(ItemId::asString).collect(Collectors.toList());
      return this;
    }

    public Builder setAppColors(Map<CoreApp, String> appColors)
    {
      _appColors = appColors;
      return this;
    }

    public Builder setHasManualPermissions(Map<CoreApp, Boolean> hasManualPermissions)
    {
      _hasManualPermissions = hasManualPermissions;
      return this;
    }
  }

  public String toTopicJson()
  {
    // asString is called on the tenant id, so a DTO built without one fails here. org.json drops a
    // key whose value is null, so an unset name, colour or logo id leaves no entry. Map keys are
    // written in their string form.
    return new JSONObject()
        .put("id", _tenantId.asString())
        .put("name", _name)
        .put("globalHighlightColor", _globalHighlightColor)
        .put("logoId", _logoId)
        .put("managers", new JSONArray(_managers))
        .put("appColors", _appColors)
        .put("hasManualPermissions", _hasManualPermissions)
        .toString();
  }

  @Override
  public String toString()
  {
    return "TenantKafkaDto{" +
        "_tenantId=" + _tenantId +
        ", _name='" + _name + '\'' +
        ", _globalHighlightColor='" + _globalHighlightColor + '\'' +
        ", _logoId='" + _logoId + '\'' +
        ", _managers=" + _managers +
        ", _appColors=" + _appColors +
        ", _hasManualPermissions=" + _hasManualPermissions +
        '}';
  }

}
