/*
 * Holds the user search criteria added to BaseCriteria, a disease key, a functional role and a
 * source, as plain accessors.
 */
package com.rennotia.healthcenter.net.bean.health.model;

import com.rennotia.healthcenter.net.bean.health.ApplicationSource;

public class UserCriteria extends BaseCriteria
{
  private static final long serialVersionUID = 917440843731566077L;

  private String DiseaseKey;
  private String FunctionalRole;
  /**
   * Defaults to ApplicationSource.Unknown's numeric value rather than 0 when setSource is never
   * called.
   */
  private int Source = ApplicationSource.Unknown.value();

  public String getDiseaseKey()
  {
    return DiseaseKey;
  }

  public void setDiseaseKey(String value)
  {
    this.DiseaseKey = value;
  }

  public String getFunctionalRole()
  {
    return FunctionalRole;
  }

  public void setFunctionalRole(String value)
  {
    this.FunctionalRole = value;
  }

  public int getSource()
  {
    return Source;
  }

  public void setSource(int value)
  {
    this.Source = value;
  }
}
