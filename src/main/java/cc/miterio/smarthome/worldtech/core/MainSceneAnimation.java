package cc.miterio.smarthome.worldtech.core;

/**
 * The alarm light of the home tab's alarm rows. MainAlarmListAdapter keeps a field of this type
 * but never creates one; its rows show the still frame mainalarmanim0004.
 */
public class MainSceneAnimation {
}
