/*
 * Holds a doctor's profile data on top of the fields inherited from UserProfile, exposed as plain
 * getter and setter pairs with no checks or conversions. Every getter returns the stored reference
 * itself, so the maps from getDepartment and getHospital and the lists from getProgramKeyList and
 * getProgramList are shared with this object, and edits to them show through. Every field stays
 * null until its setter runs.
 */
package com.rennotia.healthcenter.net.bean.health.model;

import java.util.List;
import java.util.Map;

public class DoctorProfile extends UserProfile
{
  /**
   * Changing this value makes instances serialized under the old value fail to deserialize with an
   * InvalidClassException.
   */
  private static final long serialVersionUID = -968710297165476823L;

  private String Background;
  /**
   * Department and Hospital are kept as string-to-string maps rather than typed objects; nothing
   * here reads their keys, so their layout is set entirely by whoever fills them.
   */
  private Map<String, String> Department;
  private String DoctorSponserRelationship;
  private String JobTitle;
  private Map<String, String> Hospital;
  private String LicenseNumber;
  private String ProfessionalTitle;
  private String ProfessionnalFieldDescription;
  private java.util.List<String> ProgramKeyList;
  private List<ProgramShort> ProgramList;
  
  public String getBackground()
  {
    return this.Background;
  }

  public void setBackground(String value)
  {
    this.Background = value;
  }

  public Map<String, String> getDepartment()
  {
    return this.Department;
  }

  public void setDepartment(Map<String, String> value)
  {
    this.Department = value;
  }

  public String getDoctorSponserRelationship()
  {
    return this.DoctorSponserRelationship;
  }

  public void setDoctorSponserRelationship(String value)
  {
    this.DoctorSponserRelationship = value;
  }
  
  public String getJobTitle()
  {
    return this.JobTitle;
  }

  public void setJobTitle(String value)
  {
    this.JobTitle = value;
  }

  public Map<String, String> getHospital()
  {
    return this.Hospital;
  }

  public void setHospital(Map<String, String> value)
  {
    this.Hospital = value;
  }

  public String getLicenseNumber()
  {
    return this.LicenseNumber;
  }

  public void setLicenseNumber(String value)
  {
    this.LicenseNumber = value;
  }

  public String getProfessionalTitle()
  {
    return this.ProfessionalTitle;
  }

  public void setProfessionalTitle(String value)
  {
    this.ProfessionalTitle = value;
  }

  public String getProfessionnalFieldDescription()
  {
    return this.ProfessionnalFieldDescription;
  }

  public void setProfessionnalFieldDescription(String value)
  {
    this.ProfessionnalFieldDescription = value;
  }

  public java.util.List<String> getProgramKeyList()
  {
    return this.ProgramKeyList;
  }

  public void setProgramKeyList(java.util.List<String> value)
  {
    this.ProgramKeyList = value;
  }

  public List<ProgramShort> getProgramList()
  {
    return this.ProgramList;
  }

  public void setProgramList(List<ProgramShort> value)
  {
    this.ProgramList = value;
  }
}
