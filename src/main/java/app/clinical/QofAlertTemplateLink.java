/*
 * Each link ties a contract indicator id to a template id and an action text, with deleted and
 * system-wide flags. A static map keyed by contract indicator id is built lazily, under its own
 * lock, from all entities of code 54. Links that are not system-wide fill the map first.
 * System-wide links then fill only the keys still missing, so they act as a fall-back. resetCache
 * and invalidateCache both force the next lookup to rebuild the map.
 */
package app.clinical;

import java.util.HashMap;

public class QofAlertTemplateLink extends RefreshableEntity {
	public static final String QOF_ALERT_TEMPLATE_LINK_TAG = "QofAlertTemplateLink";

	public static final String KEY_CONTRACT_INDICATOR_UNIQUE_ID = "ContractIndicatorUniqueId";
	public static final String KEY_TEMPLATE_UNIQUE_ID = "TemplateUniqueId";
	public static final String KEY_ACTION_TEXT = "ActionText";
	public static final String KEY_IS_DELETED = "IsDeleted";
	public static final String KEY_IS_SYSTEM_WIDE = "IsSystemWide";

	/**
	 * True once getByContractIndicator has built the map; cleared by resetCache and
	 * invalidateCache.
	 */
	private static boolean cacheLoaded = false;
	/**
	 * Maps contract indicator id to the chosen link; all access in this class synchronizes on it.
	 */
	private static HashMap cache = new HashMap();

	private String contractIndicatorUniqueId = null;
	private String templateUniqueId = null;
	private String actionText = null;
	private boolean deleted = false;
	private boolean systemWide = false;

	@Override
	public int getTypeCode() {
		return 54;
	}

	@Override
	public XmlTag toData() {
		return toRecord( false );
	}

	@Override
	public void loadFromData( XmlTag node ) {
		fromData( node );
	}

	@Override
	public DataList getStorableFields() {
		DataList fields = new DataList();
		// The only storable field is the unique id.
		fields.add( getUniqueId() );

		return fields;
	}

	@Override
	public CachedMessage createSyncTask() {
		return null;
	}

	@Override
	protected void writeFields( XmlTag rv, boolean b ) {
		rv.setAttributeIfNotBlank( KEY_CONTRACT_INDICATOR_UNIQUE_ID,
				contractIndicatorUniqueId );
		rv.setAttributeIfNotBlank( KEY_TEMPLATE_UNIQUE_ID,
				templateUniqueId );
		rv.setAttributeIfNotBlank( KEY_ACTION_TEXT, actionText );
		rv.setYesIfTrue( KEY_IS_DELETED, deleted );
		rv.setYesIfTrue( KEY_IS_SYSTEM_WIDE, systemWide );
	}

	@Override
	protected void readFields( XmlTag source ) {
		contractIndicatorUniqueId = source.getAttributeOrEmpty(
				KEY_CONTRACT_INDICATOR_UNIQUE_ID );
		templateUniqueId = source.getAttributeOrEmpty(
				KEY_TEMPLATE_UNIQUE_ID );
		actionText = source.getAttributeOrEmpty( KEY_ACTION_TEXT );
		deleted = source.getFlagAttribute( KEY_IS_DELETED );
		systemWide = source.getFlagAttribute( KEY_IS_SYSTEM_WIDE );
	}

	/**
	 * Drops the cached links, so the next lookup reads them again.
	 */
	public static void resetCache() {
		synchronized ( cache ) {
			cache.clear();
			cacheLoaded = false;
		}
	}

	public static QofAlertTemplateLink getByContractIndicator(
			String contractIndicatorUniqueId ) {
		// Empty ids return null without loading the map.
		if( StringUtils.isEmpty( contractIndicatorUniqueId ) ) {
			return null;
		}

		synchronized ( cache ) {
			// Once loaded, a lookup is a single map read; keys with no link give null.
			if( cacheLoaded ) {
				return (QofAlertTemplateLink) cache.get( contractIndicatorUniqueId );
			}

			// The map is cleared first because invalidateCache leaves old entries in place.
			cache.clear();
			DataList links = EntityDatabase.getInstance().getAllEntities( 54 );
			int linkCount = links.size();

			for( int i = 0; i < linkCount; i++ ) {
				QofAlertTemplateLink link = (QofAlertTemplateLink) links.get( i );
				String key = link.getContractIndicatorId();

				/*
				 * This is important for the algo below.
				 */
				if( !link.isSystemWide() ) {
					// First pass: links that are not system-wide; if two share a key, the later
					// one in the list replaces the earlier.
					cache.put( key, link );
				}
			}

			/*
			 * System wide functions are used as a fall-back for things we've
			 * not already got.
			 */
			for( int i = 0; i < linkCount; i++ ) {
				QofAlertTemplateLink link = (QofAlertTemplateLink) links.get( i );
				String key = link.getContractIndicatorId();

				// Second pass: a system-wide link is used only for a key still absent, e.g. key K
				// with both kinds keeps the non-system-wide link, while key J with only a
				// system-wide link gets it; among several system-wide links for one key, the first
				// wins.
				if( link.isSystemWide() && !cache.containsKey( key ) ) {
					cache.put( key, link );
				}
			}

			cacheLoaded = true;

			return (QofAlertTemplateLink) cache.get( contractIndicatorUniqueId );
		}
	}

	@Override
	public String getTagName() {
		return QOF_ALERT_TEMPLATE_LINK_TAG;
	}

	public String getContractIndicatorId() {
		return contractIndicatorUniqueId;
	}

	public void setContractIndicatorId(
			String contractIndicatorUniqueId ) {
		this.contractIndicatorUniqueId = contractIndicatorUniqueId;
	}

	public String getTemplateUniqueId() {
		return templateUniqueId;
	}

	public void setTemplateUniqueId( String templateUniqueId ) {
		this.templateUniqueId = templateUniqueId;
	}

	public String getActionText() {
		return actionText;
	}

	public void setActionText( String actionText ) {
		this.actionText = actionText;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted( boolean deleted ) {
		this.deleted = deleted;
	}

	public boolean isSystemWide() {
		return systemWide;
	}

	public void setSystemWide( boolean systemWide ) {
		this.systemWide = systemWide;
	}

	@Override
	public boolean isNewRecord() {
		// A record counts as new unless it is flagged deleted.
		return !deleted;
	}

	@Override
	public boolean isSynced() {
		return false;
	}

	@Override
	public BaseRecord2 newInstance() {
		return new QofAlertTemplateLink();
	}

	@Override
	public String getPatientUniqueId() {
		return null;
	}

	public static void invalidateCache() {
		// Only the flag is cleared; the next lookup clears and rebuilds the map itself.
		synchronized ( cache ) {
			cacheLoaded = false;
		}
	}

	@Override
	public String getEntityDisplayName() {
		return QOF_ALERT_TEMPLATE_LINK_TAG;
	}

	@Override
	public boolean isStorable() {
		return false;
	}

	@Override
	public OutboundMessage createAdapter() {
		return createSyncTask();
	}
}
