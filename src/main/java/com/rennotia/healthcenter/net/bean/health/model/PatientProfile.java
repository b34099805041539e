/*
 * Holds a patient's medical history on top of the UserProfile account fields. Each section is its
 * own field with a getter and a setter, except MainDisease, which can only be set. Disease
 * sections wrap their names in TimeBasedDiseaseItem so each entry carries its own time text, while
 * symptoms use ICDItem. The getters return the stored lists themselves, so editing a returned list
 * changes this profile.
 */
package com.rennotia.healthcenter.net.bean.health.model;

import java.util.ArrayList;

/**
 * A patient's medical history. A section that the user has not filled is null.
 */
public class PatientProfile extends UserProfile {
	private static final long serialVersionUID = -4033722049883725640L;

	/**
	 * The position of the overall health state, as a decimal string.
	 */
	private String Overall = "";
	/**
	 * Only a setter exists, so the main disease is written but never read back through this class.
	 */
	private TimeBasedDiseaseItem<DiseaseName> MainDisease;
	/**
	 * Like every list here, it stays null until its setter is called or a reply fills it.
	 */
	private ArrayList<TimeBasedDiseaseItem<DiseaseName>> OtherDisease;
	private ArrayList<TimeBasedDiseaseItem<DiseaseName>> MedicalHistory;
	private ArrayList<ICDItem> Symptoms;
	/**
	 * Typed with InfectiousDiseaseName, so these entries name rows of the InfectiousDiseases table
	 * rather than general disease names.
	 */
	private ArrayList<TimeBasedDiseaseItem<InfectiousDiseaseName>> Infections;
	private ArrayList<Anaphylactogen> Allergies;
	private ArrayList<SurgeryHistory> SurgeryHistory;
	/**
	 * Plain strings default to empty rather than null, unlike the list sections.
	 */
	private String BirthLocation = "";
	private String Residence = "";
	/**
	 * Smoking and drinking share the same DurationBasedHistory type.
	 */
	private ArrayList<DurationBasedHistory> SmokingHistory;
	private ArrayList<DurationBasedHistory> DrinkingHistory;
	/**
	 * A plain list of GeneticDiseaseName with no time attached, unlike the disease sections.
	 */
	private ArrayList<GeneticDiseaseName> FamilyHistory;
	/**
	 * Several emergency contacts can be kept, in whatever order the setter was given.
	 */
	private ArrayList<ContactInfo> EmergencyContact;

	public String getOverall() {
		return Overall;
	}

	/**
	 * Stores the decimal position string as given; nothing here checks that it parses.
	 */
	public void setOverall(String overall) {
		Overall = overall;
	}

	public void setMainDisease(TimeBasedDiseaseItem<DiseaseName> mainDisease) {
		MainDisease = mainDisease;
	}

	public ArrayList<TimeBasedDiseaseItem<DiseaseName>> getOtherDisease() {
		return OtherDisease;
	}

	public void setOtherDisease(ArrayList<TimeBasedDiseaseItem<DiseaseName>> otherDisease) {
		OtherDisease = otherDisease;
	}

	public ArrayList<TimeBasedDiseaseItem<DiseaseName>> getMedicalHistory() {
		return MedicalHistory;
	}

	public void setMedicalHistory(ArrayList<TimeBasedDiseaseItem<DiseaseName>> medicalHistory) {
		MedicalHistory = medicalHistory;
	}

	public ArrayList<ICDItem> getSymptoms() {
		return Symptoms;
	}

	public void setSymptoms(ArrayList<ICDItem> symptoms) {
		Symptoms = symptoms;
	}

	public ArrayList<TimeBasedDiseaseItem<InfectiousDiseaseName>> getInfections() {
		return Infections;
	}

	public void setInfections(ArrayList<TimeBasedDiseaseItem<InfectiousDiseaseName>> infections) {
		Infections = infections;
	}

	public ArrayList<Anaphylactogen> getAllergies() {
		return Allergies;
	}

	public void setAllergies(ArrayList<Anaphylactogen> allergies) {
		Allergies = allergies;
	}

	public ArrayList<SurgeryHistory> getSurgeryHistory() {
		return SurgeryHistory;
	}

	public void setSurgeryHistory(ArrayList<SurgeryHistory> surgeryHistory) {
		SurgeryHistory = surgeryHistory;
	}

	public String getBirthLocation() {
		return BirthLocation;
	}

	public void setBirthLocation(String birthLocation) {
		BirthLocation = birthLocation;
	}

	public String getResidence() {
		return Residence;
	}

	public void setResidence(String residence) {
		Residence = residence;
	}

	public ArrayList<DurationBasedHistory> getSmokingHistory() {
		return SmokingHistory;
	}

	public void setSmokingHistory(ArrayList<DurationBasedHistory> smokingHistory) {
		SmokingHistory = smokingHistory;
	}

	public ArrayList<DurationBasedHistory> getDrinkingHistory() {
		return DrinkingHistory;
	}

	public void setDrinkingHistory(ArrayList<DurationBasedHistory> drinkingHistory) {
		DrinkingHistory = drinkingHistory;
	}

	public ArrayList<GeneticDiseaseName> getFamilyHistory() {
		return FamilyHistory;
	}

	public void setFamilyHistory(ArrayList<GeneticDiseaseName> familyHistory) {
		FamilyHistory = familyHistory;
	}

	public ArrayList<ContactInfo> getEmergencyContact() {
		return EmergencyContact;
	}

	public void setEmergencyContact(ArrayList<ContactInfo> emergencyContact) {
		EmergencyContact = emergencyContact;
	}
}
