package app.clinical;

import java.lang.ref.WeakReference;

/**
 * Base for widgets built from one root layout. Subclasses must call prepareLayout in their
 * constructor, because the visibility, enabled and action methods below dereference the layout.
 * initialise and uninitialise are expected to alternate.
 */
public abstract class CompoundWidgetBase implements ActionHandler, ActionableLayout {
  private MobileScreen screen = null;
  /**
   * Held weakly so this widget does not keep the wrapper alive. getPlatformWrapper returns null
   * once it has been collected.
   */
  private WeakReference platformWrapperRef = null;
  private ActionableLayout layout = null;

  private boolean initialised = false;


  /**
   * Stack trace of the last initialise or uninitialise, logged on a repeated call to show where
   * the earlier one happened.
   */
  private Throwable initTrace = null;
  private String shadowMapKey = null;

  public CompoundWidgetBase(MobileScreen screen) {
    this.screen = screen;
  }

  public void prepareLayout() {
    this.layout = buildLayout(getScreen());
  }

  public final ActionableLayout getLayout() {
    if (layout == null) {
      Log.logDebug(getClass() + " - null layout - you have forgotton to call prepareLayout in your constructor.");
    }
    return layout;
  }

  /** Builds the root layout; this version returns createLayout(screen2), which some subclasses override instead. */
  protected ActionableLayout buildLayout(MobileScreen screen2) {
    return createLayout(screen2);
  }

  /** Builds the root layout for subclasses that do not override buildLayout; this version returns createContent(screen2). */
  protected ActionableLayout createLayout(MobileScreen screen2) {
    return createContent(screen2);
  }

  /** Builds the root layout; this version returns buildContent(screen2). */
  protected ActionableLayout createContent(MobileScreen screen2) {
    return buildContent(screen2);
  }

  /** Last of the layout hooks: none here, which getLayout logs. */
  protected ActionableLayout buildContent(MobileScreen screen2) {
    return null;
  }

  /**
   * A second call without uninitialise only logs. It still repopulates from the shadow map.
   */
  public void initialise() {
    if (initialised) {
      Log.logDebug("Double init of compound widget");
      Log.error(initTrace);
      // If this fails, you've forgotten to uninitialise your widget
    } else {
      initialised = true;
      initTrace = new Throwable("Widget previously initted @ " + FuzzyDate.now());
    }

    // SourceObject widgets have their fields refilled from the screen's shadow map on every
    // initialise.
    if (this instanceof SourceObject) {
      DataConnectAdapter.repopulate(this, getSourcePropertyShadowMap());
    }
  }

  public void uninitialise() {
    if (!initialised) {
      // A null trace means initialise was never called at all.
      if (initTrace == null) {
        Log.logDebug("Uninitting a compound widget when it wasn't initted in the first place");
      } else {
        Log.logDebug("Double uninit of compound widget");
        Log.error(initTrace);
      }
    } else {
      initialised = false;
      initTrace = new Throwable("Widget previously uninitted @ " + FuzzyDate.now());
    }
  }

  /**
   * Returns the screen map used to shadow the source property values of this
   * widget, keyed by the class name and {@link #getSourcePropertyShadowMapKey()}.
   *
   * @return the shadow map, or null if there is no usable key or the lookup fails
   */
  public final KeyValueMap getSourcePropertyShadowMap() {
    try {
      String shadowMapKey = getSourcePropertyShadowMapKey();
      if (StringHelper.isBlank(shadowMapKey)) {
        Log.logDebug("Using a PxAbstractAppCompoundWidget as a source property, " + "but it doesn't override getSourcePropertyShadowMapKey " + "correctly (got [" + shadowMapKey + "] back)");
        return null;
      }
      // put the classname in there to namespace it per class
      String classname = getClass().getSimpleName();

      // The class prefix stops two widget types with the same key from sharing one map. For
      // example, "AddressWidget" and "Home" give "AddressWidget_Home".
      shadowMapKey = TempBuffers.concatAll(classname + "_" + shadowMapKey);
      return getScreen().getOrCreateMap(shadowMapKey);
    } catch (Throwable ex) {
      Log.errorWithMessage(ex, "Using a PxAbstractAppCompoundWidget as a source property, " + "but failed to get the Source Property Shadow Map. You've " + "probably added the widget to the screen before it's " + "ready to be used.");
      return null;
    }
  }

  /**
   * The key to use when putting this widget's source property shadow map into
   * the screen maps, when using the {@link #getSourcePropertyShadowMap()}
   * method.
   *
   * @return the key set with {@link #setShadowMapKey(String)} if not blank,
   * otherwise {@link DataConnect#getSourceProperty()} or the class name
   */
  public String getSourcePropertyShadowMapKey() {
    if (!StringHelper.isBlank(shadowMapKey)) {
      return shadowMapKey;
    }

    return getDefaultShadowMapKey();
  }

  private String getDefaultShadowMapKey() {
    if (this instanceof DataConnect) {
      // For DataConnect widgets the key is the source property, so it is only usable once that has
      // been set.
      return ((DataConnect) this).getSourceProperty();
    } else {
      return getClass().getName();
    }
  }

  @Override
  public boolean handleAction(String action) {
    return false;
  }

  @Override
  public DataList getChildren() {
    // Only the root layout is reported as a child; inner views are reached through it.
    DataList children = new DataList();
    children.add(layout);
    return children;
  }

  protected void disposeLayout() {
    MobileScreen.detachSource(layout);
  }

  @Override
  public final boolean getVisible() {
    return layout.getVisible();
  }

  @Override
  public final void setVisible(boolean newVisibility) {
    layout.setVisible(newVisibility);
  }

  @Override
  public final boolean getPxEnabled() {
    return layout.getPxEnabled();
  }

  @Override
  public void setPxEnabled(boolean newEnabled) {
    layout.setPxEnabled(newEnabled);
  }

  @Override
  public void setActionHandler(ActionHandler handler, String command) {
    layout.setActionHandler(handler, command);
  }

  @Override
  public void setAction(ActionHandler handler, String command) {
    layout.setAction(handler, command);
  }

  @Override
  public void setActionCommand(String command) {
    layout.setActionCommand(command);
  }

  @Override
  public void setLongPressActionCommand(String command) {
    layout.setLongPressActionCommand(command);
  }

  public void setBounds(int x, int y, int width, int height) {
  }

  public final MobileScreen getScreen() {
    return screen;
  }

  public final Object getPlatformWrapper() {
    if (platformWrapperRef == null) {
      return null;
    }
    return platformWrapperRef.get();
  }

  public final void setPlatformWrapper(Object newPlatformWrapper) {
    this.platformWrapperRef = new WeakReference(newPlatformWrapper);
  }

  public boolean isInitialised() {
    return initialised;
  }

  public void setShadowMapKey(String shadowMapKey) {
    this.shadowMapKey = shadowMapKey;
  }

  /**
   * Recursively prefixes the default key of every compound widget in the tree. Prefix "Row2" and
   * source property "Address" give "Row2_Address". Starting from the default key means a repeat
   * call does not stack prefixes.
   */
  public static void applyShadowMapKey(Toggleable layout, String prefix) {
    if (layout instanceof CompoundWidgetBase) {
      CompoundWidgetBase widget = (CompoundWidgetBase) layout;
      String shadowMapKey = widget.getDefaultShadowMapKey();
      widget.setShadowMapKey(prefix + "_" + shadowMapKey);
    }
    // A compound widget is itself an ActionableLayout, so its root layout is descended into as
    // well.
    if (layout instanceof ActionableLayout) {
      ActionableLayout container = (ActionableLayout) layout;
      DataList children = container.getChildren();
      for (int i = 0; i < children.size(); i++) {
        applyShadowMapKey((Toggleable) children.get(i), prefix);
      }
    }

  }
}
