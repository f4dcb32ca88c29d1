package app.clinical;

/**
 * A callback that stores the chosen skillset and rebuilds the skillset list.
 */
class SkillsetRemover implements Callback {
  SkillsetRemover(CarePlanSkillsetsScreen owner) {
    this.owner = owner;
  }

  final CarePlanSkillsetsScreen owner;

  /**
   * Adds the skillset unless it is already in the owner's list, so a duplicate pick changes
   * nothing, then rebuilds the box with the "RemoveSkillset_" prefix.
   */
  public void removeSkillset(PrunitChoice skillset) {
    owner.pcSkillsets.addIfAbsent(skillset);
    owner.rebuildList(owner.pcSkillsets, owner.skillsetsBox, "RemoveSkillset_");
  }

  @Override
  public void accept(Object result) {
    this.removeSkillset((PrunitChoice) result);
  }
}
