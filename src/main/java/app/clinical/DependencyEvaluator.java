/*
 * Decides whether a template component's dependency conditions hold, and switches the component's
 * active state when that outcome changes. updateComponentState asks evaluate. evaluate first drops
 * conditions whose target is not in the component list. It then tests each remaining condition
 * against the component it points at and combines the results by the entity's dependency mode. The
 * entity's kind records the last outcome, 2 for met and 1 for not met, so later calls act only on
 * a change.
 */
package app.clinical;

/** Helps to evaluate the dependency conditions */
public class DependencyEvaluator {
  /** Determines active state on component based on dependencies. */
  public static boolean updateComponentState(EditableComponent dependent,
      DataList entities) {
    TemplateComponent entity = dependent.getEntity();
    boolean dependenciesMet = evaluate(entities, entity);

    int dependencyType = entity.getKind();
    // The previous kind is read before it is overwritten below. Kind 0 always acts, kind 1 acts
    // when the conditions are now met, and kind 2 acts when they are now unmet. For example, kind
    // 1 with the conditions met gives true and sets kind to 2, and a second met call then gives
    // false.
    boolean necessary = (dependenciesMet
        && dependencyType == 1)
        || (!dependenciesMet && dependencyType == 2)
        || (dependencyType == 0);

    if (dependenciesMet) {
      entity.setKind(2);
    } else {
      entity.setKind(1);
    }

    if (necessary) {
      applyActiveState(dependent, dependenciesMet);
    }
    return necessary;
  }

  /**
   * Determines if the expectations should be met and stored.
   * 
   * @return true if the dependent component should be filled otherwise false
   */
  public static boolean evaluate(DataList componentList,
      TemplateComponent entity) {
    DataList dependencies = entity.getDependencies();
    // Runs first so that findComponent below finds a component for every id other than -2.
    removeMissingDependencies(dependencies, componentList);

    // No conditions at all counts as met.
    if (DataList.isNullOrEmpty(dependencies)) {
      return true;
    }

    int dependencyMode = entity.getDependencyMode();

    boolean anySatisfied = false;
    boolean allSatisfied = true;

    for (int i = 0; i < dependencies.size(); ++i) {
      ComponentDependency dependency = (ComponentDependency) dependencies
          .get(i);
      long depId = dependency.getSequenceNumber();

      // An id of -2 survives removeMissingDependencies but counts as unmet, and it leaves
      // anySatisfied unchanged.
      if (depId == -2L) {
        allSatisfied = false;
        continue;
      }

      DependentComponent depComp = findComponent(depId, componentList);
      TemplateComponent depEntity = depComp.getEntity();

      // Each of these cases counts as unmet for the all test and adds nothing to the any test.
      if (depEntity instanceof MissingItem) {
        DiagnosticLog.logWithHeader(
            "Dependency on a missing component, will assume that the depedency is not met.");
        allSatisfied = false;
        continue;
      } else if (depEntity == null) {
        Log.debug("Unable to find dependent entity with Id " + depId
            + ". Will assume dependency not met.");
        allSatisfied = false;
        continue;
      } else if (depEntity.getDependencyType() == 0) {
        String className = depEntity.getClass().getName();
        Log.debug(
            "Dependent upon a component with dependency type none. This shouldn't happen. Assuming condition is not met. ClassName: "
                + className);
        allSatisfied = false;
        continue;
      } else if (!(depComp instanceof DependencyValueSource)) {
        String className = depComp.getClass().getName();
        DiagnosticLog.logErrorMessage(
            "Dependent on a component that doesn't implement PxTemplateComponentDependentI. This shouldn't happen! ClassName: "
                + className + ", Id: " + depId);
        allSatisfied = false;
        continue;
      }

      boolean metThisDependency = dependency
          .isSatisfied((DependencyValueSource) depComp);

      anySatisfied = anySatisfied || metThisDependency;
      allSatisfied = allSatisfied && metThisDependency;
    }

    // Met only if all are met
    if (dependencyMode == 0) {
      return allSatisfied;
    } else if (dependencyMode == 2) {
      return !anySatisfied;
    }
    // Should be met unless it meets all
    else if (dependencyMode == 1) {
      return !allSatisfied;
    }
    // Should be met if at least one is met
    else if (dependencyMode == 3) {
      return anySatisfied;
    }

    Log.debug("Unknown dependency mode " + dependencyMode);
    return false;
  }

  /**
   * Removes any dependencies that are dependent on components that are no
   * longer part of the template.
   */
  private static void removeMissingDependencies(DataList dependencies,
      DataList componentList) {
    // Walks backwards so that removing index i does not shift entries still to be visited. It
    // changes the list passed in.
    for (int i = dependencies.size() - 1; i >= 0; i--) {
      ComponentDependency dependency = (ComponentDependency) dependencies
          .get(i);
      long depId = dependency.getSequenceNumber();

      if (depId == -2L) {
        continue;
      }

      if (findComponent(depId, componentList) == null) {
        Log.info("Removing dependency as dependent on missing component "
            + depId);
        dependencies.remove(i);
      }
    }
  }

  private static void applyActiveState(EditableComponent dependent,
      boolean active) {
    if (!active) {
      dependent.reset();
      dependent.setActive(true);
    } else {
      dependent.setActive(false);
    }
  }

  private static DependentComponent findComponent(long id,
      DataList componentList) {
    DependentComponent componentFound = null;
    for (int i = 0; i < componentList.size(); ++i) {
      DependentComponent comp = (DependentComponent) componentList.get(i);
      // Components with no sequence number are skipped. The first match wins, and null means none
      // was found.
      Long compSequence = comp.getEntity().getSequenceNumber();
      if (compSequence == null) {
        continue;
      }

      if (compSequence.longValue() == id) {
        componentFound = comp;
        break;
      }
    }
    return componentFound;
  }
}
