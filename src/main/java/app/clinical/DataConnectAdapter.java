/*
 * Binds a data connect to one property of a source object by reflection. A property P selects a
 * public getP() and a setP whose parameter type is getP's return type. loadData reads the current
 * value. saveData and saveAndNotify write a new one, then can clear a field error, write an audit
 * entry and call the registered SelectionListeners. Both paths copy the value into an initialised
 * CompoundWidgetBase's shadow map. Accessors are found on the first read or write, so the property
 * and source must be set before then.
 */
package app.clinical;

import java.lang.reflect.Method;

public class DataConnectAdapter {

    private DataConnect dataConnect = null;
    private String sourceProperty = "";
    /**
     * Registered SelectionListeners, each held once; notifyListeners calls them in the order they
     * were last added.
     */
    private DataList listeners = new DataList();
    /**
     * Found by reflection on the first read or write and reused after that; null until then, or
     * when the lookup fails.
     */
    private Method getter = null;
    private Method setter = null;

    private SourceObject sourceObject = null;

    public DataConnectAdapter(DataConnect dataConnect) {
        this.dataConnect = dataConnect;
    }

    public String getSourceProperty() {
        return sourceProperty;
    }

    public void setSourceProperty(String newSourceProperty) {
        this.sourceProperty = newSourceProperty;
    }

    public DataConnect getDataConnect() {
        return dataConnect;
    }

    public void setDataConnect(DataConnect newDataConnect) {
        this.dataConnect = newDataConnect;
    }

    public SourceObject getSourceObject() {
        return sourceObject;
    }

    /**
     * Falls back to createDefaultSourceObject when no source was set. The base version logs and
     * returns null, so both the read in loadData and the write in saveAndNotify are skipped unless
     * a source was set or a subclass overrides it.
     */
    public final SourceObject resolveSourceObject() {
        SourceObject result = getSourceObject();
        return result != null ? result : createDefaultSourceObject();
    }

    public void setSourceObject(SourceObject newSourceObject) {
        this.sourceObject = newSourceObject;
    }

    protected SourceObject createDefaultSourceObject() {
        Log.debug("Using a PxDataConnectAdapter (not a platform-specific variant) without setting source object.");
        return null;
    }

    /**
     * Loads the data
     */
    public final Object loadData() {
        Object result = null;
        SourceObject src = resolveSourceObject();
        // A missing property is only logged; loading carries on.
        if (StringUtils.isEmpty(sourceProperty)) {
            String dataConnectClassName = dataConnect.getClass().getName();
            DiagnosticLog.logWithHeader("Source property has not been set for [" + dataConnectClassName + "]");
        }
        // Without a source the result stays null, and the shadow map step below then does nothing.
        if (src != null) {
            result = readSourceValue();
        }
        updateShadowMap(result, src);

        return result;
    }

    private void updateShadowMap(Object result, SourceObject src) {
        // Only an initialised CompoundWidgetBase keeps a shadow map. It records the last value
        // read or saved under the property name, for example Weight mapped to 72.
        if (src instanceof CompoundWidgetBase) {
            CompoundWidgetBase base = (CompoundWidgetBase)src;
            if (base.isInitialised()) {
                base.getSourcePropertyShadowMap().put(sourceProperty, result);
            }
        }
    }

    /**
     * Reads the value from the underlying data model
     */
    protected Object readSourceValue() {
        Object result = null;
        // Accessors are resolved first. If no getter was found, the invoke below throws; like any
        // other failure, that is logged and null is returned.
        resolveAccessors();
        try {
            SourceObject source = resolveSourceObject();
            result = getter.invoke(source, (Object[]) null);
        } catch (Throwable e) {
            if (getSourceProperty() == null) {
                Log.info("*************Source property is NULL i.e. not set****************");
            }
            else {
                Log.info("Error refreshing data from source " + resolveSourceObject() + " for source propery [" + getSourceProperty() + "]");
            }
            Log.error(e);
        }
        return result;
    }

    public final void saveData(Object data) {
        // Saving through this method always takes the notify path: an audit entry if the value
        // changed, then the listeners.
        saveAndNotify(data, true);
    }

    public final void saveAndNotify(Object data, boolean notifyAuditLog) {
        // The old value is read first because the change checks and the error clearing compare the
        // new value with it; this read also refreshes the shadow map.
        Object oldValue = loadData();
        boolean success = false;
        SourceObject sourceObject = resolveSourceObject();
        if (sourceObject != null) {
            success = writeSourceValue(data);
        }

        // After a successful write the shadow map takes the new value, and a changed value clears
        // the field's error.
        if (success) {
            updateShadowMap(data, sourceObject);
            clearErrorIfValid(oldValue, data);
        }

        // A failure, including a missing source or setter, is logged with the data and its class;
        // no audit entry is made and no listener is called.
        if (!success) {
            DiagnosticLog.logWithHeader("Source data is " + data);
            if (data != null) {
                DiagnosticLog.logWithHeader("Source data type is " + data.getClass());
            }
            DiagnosticLog.logErrorMessage("failed to save data for screen " + sourceObject + " for sourceProperty [" + sourceProperty + "]");
        } else if (notifyAuditLog) {
            if (hasChanged(oldValue, data)) {
                AuditLogger.getInstance().logProperty(describeSource(), data, dataConnect);
            }
            notifyListeners();
        }
    }

    /**
     * Example: property Weight on a Component2 whose template label is Body weight gives Weight
     * (Body weight); any other source gives the property name alone.
     */
    private String describeSource() {
        String result = getSourceProperty();
        SourceObject obj = resolveSourceObject();
        if (obj instanceof Component2) {
            Component2 control = (Component2)obj;
            TemplateComponent templateComponent = (TemplateComponent) control.getEntity();
            if (templateComponent != null) {
                String displayLabel = templateComponent.getDisplayLabel();
                if (displayLabel != null) {
                    result += " (" + displayLabel+ ")";
                }
            }
        }
        return result;
    }

    /**
     * Subclasses may return false to keep an error on the field after a save.
     */
    protected boolean shouldClearError(ErrorDisplayable field) {
        return true;
    }

    // Clears the shown error only when the saved value actually differs from the old one.
    private void clearErrorIfValid(Object oldValue, Object data) {
        DataConnect connect = getDataConnect();
        if (connect instanceof ErrorDisplayable && !StringUtils.sameValue(oldValue, data)) {
            ErrorDisplayable errorDisplayable = (ErrorDisplayable)connect;
            if (shouldClearError(errorDisplayable)) {
                errorDisplayable.setErrorText(null);
            }
        }
    }

    /**
     * Writes the data to the underlying data model
     */
    protected boolean writeSourceValue(Object data) {
        boolean success = false;
        resolveAccessors();
        // A null setter means the lookup failed and was already logged; the write then reports
        // failure.
        if (setter != null) {
            Object[] params = new Object[1];
            params[0] = data;
            try {
                SourceObject source = resolveSourceObject();
                setter.invoke(source, params);
                success = true;
            } catch (Throwable e) {
                DataConnect dataConnectImp = getDataConnect();
                String dataConnectId = dataConnectImp.getClass().getName();
                String actualDataType = dataToString(data);
                DiagnosticLog.logWithHeader("Failed to call " + setter + " for " + dataConnectId + " with data " + actualDataType);
                DiagnosticLog.logException(e);
            }
        }
        return success;
    }

    private static String dataToString(Object data) {
        // Example: 12 gives 12 (java.lang.Integer); null gives null with no class part.
        String actualDataType = data + "";
        if (data != null) {
            Class<?> clazz = data.getClass();
            actualDataType += " (" + clazz.getName() +  ")";
        }
        return actualDataType;
    }

    private boolean hasChanged(Object oldValue, Object data) {
        // Every save counts as a change unless a subclass turns on needsChangeCheck.
        boolean result = true;
        if (needsChangeCheck()) {
            result = !isEmptyEquivalent(oldValue, data);
        }
        return result;
    }

    // Treats a null old value and a blank new string as unchanged.
    private boolean isEmptyEquivalent(Object oldValue, Object data) {
        if (MiscUtils.equalsNullSafe(oldValue, data)) {
            return true;
        }
        if (oldValue == null && data instanceof String) {
            String s = (String)data;
            return StringUtils.isBlank(s);
        }
        return false;
    }

    public void notifyListeners() {
        // Each listener is called with the owning data connect, not with the value.
        int count = listeners.size();
        for (int i = 0; i < count; i++) {
            SelectionListener listener = (SelectionListener) listeners.get(i);
            listener.onSelect(dataConnect);
        }
    }

    public void addListener(SelectionListener listener) {
        // Removing first keeps a single copy and moves a re-added listener to the end of the
        // order.
        listeners.remove(listener);
        listeners.add(listener);
    }

    public void removeListener(SelectionListener listener) {
        listeners.remove(listener);
    }

    /**
     * Base adapters audit every successful save; returning true applies the isEmptyEquivalent
     * filter.
     */
    public boolean needsChangeCheck() {
        return false;
    }

    public static void reportUnrecognised(DataConnect dataConnect) {
        String sourceProperty = dataConnect.getSourceProperty();
        if (StringUtils.isEmpty(sourceProperty)) {
            sourceProperty = "*** SourceProperty not set ***";
        }
        DiagnosticLog.logErrorMessage("Unrecognised dataConnect (" + dataConnect.getClass().getName() + ") - sourceProperty = " + sourceProperty);
    }

    private Method findMethod(String prefix, Class[] params) {
        return lookupMethod(prefix, params, resolveSourceObject(), getSourceProperty());
    }

    private static Method lookupMethod(String prefix, Class[] params, SourceObject source, String property) {
        // getMethod finds public methods only, inherited ones included. On failure it logs the
        // name tried and its parameter types, and returns null.
        Method result = null;
        Class sourceClass = source.getClass();
        String name = prefix + property;
        try {
            result = sourceClass.getMethod(name, params);
        } catch (NoSuchMethodException e) {
            DiagnosticLog.logWithHeader("Source property is " + property);
            String logMsg = "Could not find Method '" + name + "' on " + sourceClass;
            if (params != null) {
                logMsg += " with parameters of ";
                for (int i = 0; i < params.length; i++) {
                    Class clazz = params[i];
                    if (i > 0) {
                        logMsg += ", ";
                    }
                    logMsg += clazz.toString();
                }
            }
            DiagnosticLog.logErrorMessage(logMsg);
        }
        return result;
    }

    private void resolveAccessors() {
        // Example: property Weight, with getWeight returning Double, leads to a lookup of
        // setWeight(Double); a setter taking another type is not found. The setter waits for the
        // getter because its parameter type is the getter's return type.
        if (getter == null) {
            getter = findMethod("get", null);
        }
        if (setter == null && getter != null) {
            Class[] params = new Class[1];
            Class returnType = getter.getReturnType();
            params[0] = returnType;
            setter = findMethod("set", params);
        }
    }

    /**
     * Each map key is a source property whose setter is called with the stored value. A failure on
     * one key is logged and the remaining keys still go ahead.
     */
    public static void repopulate(CompoundWidgetBase form, KeyValueMap map) {
        DataList keys = map.keyList();
        for (int i = 0; i < keys.size(); i++) {
            String key = (String) keys.get(i);
            Object value = map.get(key);
            try {
                accessorsFor((SourceObject) form, key).invoke(form, value);
            } catch (Exception e) {
                Log.errorWithMessage(e, "Failed to repopulate source property '" + key + "' on " + ReflectionUtil.classOf(form));
            }
        }
    }

    private static Method accessorsFor(SourceObject source, String property) {
        // A property with no getter gives null here, and the exception that follows is caught and
        // logged by repopulate for that key.
        Class clazz = lookupMethod("get", null, source, property).getReturnType();
        return lookupMethod("set", new Class[] { clazz }, source, property);
    }

}
