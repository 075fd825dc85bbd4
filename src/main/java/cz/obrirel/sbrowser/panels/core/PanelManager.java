package cz.obrirel.sbrowser.panels.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.collection.LruCache;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cz.obrirel.sbrowser.Application;
import cz.obrirel.sbrowser.R;
import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.helper.MemoryMonitor;
import cz.obrirel.sbrowser.helper.UrlUtils;
import cz.obrirel.sbrowser.helper.Utils;
import cz.obrirel.sbrowser.logging.Timber;
import cz.obrirel.sbrowser.model.Panel;
import cz.obrirel.sbrowser.model.PanelState;
import cz.obrirel.sbrowser.panels.fragment.PanelFragment;
import cz.obrirel.sbrowser.persistance.ImagePersistance;
import cz.obrirel.sbrowser.persistance.PersistentConfig;
import cz.obrirel.sbrowser.seznamsoftware.SeznamSoftware;
import cz.obrirel.sbrowser.view.ViewUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PanelManager {

    private static final int MIN_OPENED = 3;
    /**
     * Screenshot cache budget as a percent of the VM's max heap, converted to KB in
     * calculateMemoryKbFromPercent.
     */
    private static final float SCREEN_CACHE_MAX_SIZE_PERCENT = 15f;
    /**
     * Percent of memory used above which the LRU list is trimmed down toward MIN_OPENED even below
     * MAX_OPENED.
     */
    private static final int MEMORY_USAGE_THRESHOLD_PERCENT = 70;

    private static final int MAX_OPENED_KITKAT_SAMSUNG = 4;
    private static final int MAX_OPENED_KITKAT = 6;
    private static final int MAX_OPENED_OTHER = 8;

    /**
     * Upper bound on live fragments in the LRU list before hibernation is forced. It is lower on
     * KitKat and lower still on Samsung KitKat.
     */
    private static final int MAX_OPENED =
            Utils.isKitkat()
                    ?
                        (Utils.isSamsung()
                            ? MAX_OPENED_KITKAT_SAMSUNG
                            : MAX_OPENED_KITKAT)
                    : MAX_OPENED_OTHER;

    private HashMap<Long, PanelHolder> panelHolders;
    private PanelHolder currentPanelHolder = null;
    private PersistentConfig config;
    private PanelManagerListener panelManagerListener = null;
    /**
     * Most recently used first. The tail is hibernated first, and hibernated holders leave the
     * list but stay in panelHolders.
     */
    private LinkedList<PanelHolder> lruPanelHolders;
    private LruScreenCache lruScreenCache;

    /**
     * Returns panels stored in database sorted ascending by it's index (absolute order in tab map).
     * @return  List with panels
     */
    public static List<Panel> getSortedPanelsFromDb() {
        // The always-true 1=1 condition selects every row. Only the ORDER BY matters.
        return Panel.getByQuery2(Panel.class, "1=1 ORDER BY panelNumber ASC");
    }

    /**
     * Construct the panel manager. Loads panels from database and creates Panel instances (Panel Holder instances)
     * @param panelManagerListener  Optional panel manager listener for callbacks
     */
    public PanelManager(PanelManagerListener panelManagerListener){

        this.panelManagerListener = panelManagerListener;
        this.config = new PersistentConfig(Application.getAppContext());
        this.panelHolders = new HashMap<>();

        // Get panels from db
        List<Panel> savedPanels = PanelManager.getSortedPanelsFromDb();

        // Create holders for panels
        lruPanelHolders = new LinkedList<>();
        lruScreenCache = new LruScreenCache(SCREEN_CACHE_MAX_SIZE_PERCENT);

        // Holders start without fragments, so the LRU list holds only the panel made current
        // below.
        for (Panel panel : savedPanels) {

            PanelHolder panelHolder = new PanelHolder(panel);
            panelHolders.put(panel.getId(), panelHolder);

        }

        // Get last remembered panel
        long currentPanelId = config.getCurrentPanelId();

        // Is current panel valid ?
        if (panelHolders.containsKey(currentPanelId)){
            // yes

            // How to proceed :
            //
            // There are already some panels restored, so we just need to set the current panel
            // id as current and panel number for that panel, persistent config is now containing
            // the latest opened panel -> update it

            setCurrent(currentPanelId);
        }
        // is there at least one panel loaded ?
        else if (savedPanels.size() > 0){

            // How to proceed :
            //
            // Just set current panel to the first one, this situation may occur when current panel
            // id was lost for some reason.
            // Panel manager will set "current" marker to the first panel found in map and config

            Panel panel = savedPanels.get(0);
            // The first panel by panel number becomes current when the remembered id is gone.
            setCurrent(panel.getId());
        }
        // Are there some panels in general ?
        else {

            // How to proceed :
            //
            // user doesn't have anything open, lets create something for him.
            // First we need to Create the home page panel.

            // Create panel from homepage url
            Panel panel = addPanel(0, SeznamSoftware.getHomePageUrl(Application.getAppContext()));

            // Save currently selected id
            setCurrent(panel.getId());
        }
    }

    /**
     * Save holders of panels to database
     */
    public void savePanelStatesAsync(){
        // The priority list is built and states are taken on the main thread, where panels change
        // and fragment.saveState must run, and they are written back on the io thread.
        Flowable.fromCallable(this::getPanelPriorityForSave)
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::getPanelStates)
                .observeOn(Schedulers.io())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::savePanelStates,
                        Timber::e
                );
    }

    /**
     * Returns list of panels suitable to save. If fragment has some, than use
     * it as priority, else if most recent state is stored in cache use that.
     *
     * @return List of panels ordered by priority
     */
    private List<PanelHolder> getPanelPriorityForSave() {

        // The order is the LRU list (most recent first), then other holders with a live fragment,
        // then holders without one. Both of the latter groups follow PanelHolder's natural order.
        // getPanelStates keeps only the first 10 non-empty panels, so this order decides which are
        // kept.
        final List<PanelHolder> priorityPanels = new ArrayList<>();
        priorityPanels.addAll(lruPanelHolders);

        final Set<PanelHolder> lruPanelHoldersSet = new HashSet<>();
        lruPanelHoldersSet.addAll(lruPanelHolders);

        final List<PanelHolder> standbyList = new ArrayList<>();

        final List<PanelHolder> fullPanelHolders = new ArrayList<>(panelHolders.values());
        Collections.sort(fullPanelHolders);

        // Add all panels from the holders with available fragments. All others to standby list.
        for (final PanelHolder panelHolder: fullPanelHolders) {
            if (panelHolder.fragment == null) {
                standbyList.add(panelHolder);
            } else {
                if (!lruPanelHoldersSet.contains(panelHolder)) {
                    priorityPanels.add(panelHolder);
                }
            }
        }

        // Holders without a fragment come last, so their stored states are the first to fall
        // beyond the limit of 10.
        priorityPanels.addAll(standbyList);

        return priorityPanels;
    }

    /**
     * Returns a map of panel hoilders and its Bundle, null if panel holder is empty or there are more
     * than 10 panels, should be mostly called from UI thread, because calls saveState on fragment.
     *
     * @param panelPriorities A list of panels sorted descending as per suitability of save, eg. priority to save.
     * @return The Bundle to be saved or a null if Bundle is outdated
     */
    private Map<PanelHolder, Bundle> getPanelStates(final List<PanelHolder> panelPriorities) {

        final Map<PanelHolder, Bundle> savedStates = new HashMap<>();

        int countValid = 0;

        for (final PanelHolder panelHolder: panelPriorities) {
            // Empty panels always get a null state, whatever their position.
            if (panelHolder.panel.isEmpty()) {
                savedStates.put(panelHolder, null);
            } else {
                countValid++;

                // Only non-empty panels are counted. From the 11th on their state is mapped to
                // null, which clears what is stored. Example: 12 non-empty panels, so the 11th and
                // 12th are cleared. Unchanged panels within the first 10 get no entry and keep
                // their stored state.
                if (countValid > 10) {
                    savedStates.put(panelHolder, null);
                } else if (panelHolder.hasStateChanged()) {
                    if (panelHolder.fragment != null) {
                        savedStates.put(panelHolder, panelHolder.fragment.saveState());
                    } else {
                        savedStates.put(panelHolder, panelHolder.getSavedState());
                    }
                }
            }
        }

        return savedStates;
    }

    private void savePanelStates(final Map<PanelHolder, Bundle> savedStates) {

        for (final Map.Entry<PanelHolder, Bundle> entry : savedStates.entrySet()) {
            entry.getKey().updateSavedState(entry.getValue());
        }

    }

    /**
     * Remove all saved states of panels.
     */
    public void clearPanelStates(){

        // Reset all panels
        for (PanelHolder panelHolder: panelHolders.values()){

            // Reset data
            panelHolder.setSavedState(null);

            // Clear db records
            PanelState.deleteAll(PanelState.class);
        }
    }

    /**
     * Destroy all Panel holders and downloaded screens.
     * Should be called before killing app so we won't created some leaking references.
     */
    public void destroy(){

        lruPanelHolders.clear();

        lruScreenCache.evictAll();

        for (PanelHolder panelHolder: panelHolders.values()){

            // Only holders with a live fragment get their saved state cleared. Hibernated holders
            // keep theirs.
            if (panelHolder.fragment != null) {
                panelHolder.fragment.destroy();
                panelHolder.fragment = null;
                panelHolder.setSavedState(null);
            }
        }
    }

    public void setCurrent(long panelId){ this.setCurrent(panelId, false); }

    /**
     * Currently selected panel.
     * @param panelId   Id of the panel we are trying to get
     * @param animate   animate switch panel for switch panel animation
     */
    private void setCurrent(long panelId, boolean animate){

        // Check if changing panel
        if (currentPanelHolder != null && currentPanelHolder.panel != null && currentPanelHolder.panel.getId() == panelId){

            // No, it's not
            // How to proceed :
            //
            // Some weird thing, application is trying to select panel that is already selected...
            // Just drop and return...

            return;
        }

        // Check if panel id is valid
        if (panelId == -1){

            // No, it's not
            // How to proceed :
            //
            // Some weird thing, application is trying to select panel that doesn't have proper id...
            // Continuing would simply crash, application so just drop and return...

            return;
        }

        // Update current panel
        currentPanelHolder = panelHolders.get(panelId);

        // An id missing from the map leaves no current panel, so getCurrentPanel returns null
        // afterwards. Close and clear paths dereference the current holder and need one to exist.
        if (currentPanelHolder == null || currentPanelHolder.panel == null){
            currentPanelHolder = null;
            return;
        }

        // When the panel should be created as popup panel
        // it has autoclosable flag (after closing, previous
        // panel will be selected in front of the parent)
        // It must be set false when the panel is activated
        // it means that we are not going to close the panel
        // again when the panel's content is triggered and user
        // is close to it exit the application
        if (currentPanelHolder.fragment != null){
            // An autoclosable popup is no longer closed by back once it has been selected.
            currentPanelHolder.fragment.setShouldExitWhenPressedBack(false);
        }

        // Remember latest selected panel
        config.setCurrentPanelId(currentPanelHolder.panel.getId());

        // present via listener
        if (panelManagerListener != null){
            panelManagerListener.onPanelSwitched(currentPanelHolder, animate);
        }

        // Move to front
        lruPanelHolders.remove(currentPanelHolder);
        // The listener is notified before the move to the front, so the limit check below always
        // sees the current holder at the head and never hibernates it.
        lruPanelHolders.addFirst(currentPanelHolder);

        // check if fragment in holder should be destroyed because of memory consumption
        // selected panel is always one of the first elements of list, will not be destroyed
        checkOpenedPanelsLimit();
    }

    /**
     * Access panel by id
     *
     * @param panelId  Id of the panel we are trying to get
     * @return n-th panel
     */
    public Panel getPanel(long panelId){

        PanelHolder panelHolder = panelHolders.get(panelId);

        return (panelHolder != null ? panelHolder.panel : null);

    }

    /**
     * Currently selected panel.
     * @return Current panel
     */
    public Panel getCurrentPanel(){ return (currentPanelHolder != null ? currentPanelHolder.panel : null); }

    /**
     * Get list of all existing panels
     * @return  Panel List
     */
    public HashMap<Long, PanelHolder> getPanelHolders(){ return panelHolders; }

    /**
     * Access fragment instance of current panel
     * @return PanelFragment instance
     */
    public PanelFragment getCurrentFragment(){
        return (currentPanelHolder != null ? currentPanelHolder.fragment : null);
    }

    /**
     * Access fragment instance of current panel
     * @param fragment  Panel fragment to store into current panel holder
     */
    public void setCurrentFragment(PanelFragment fragment){

        currentPanelHolder.fragment = fragment;
    }

    /**
     * Store fragment instance of a background panel
     * @param fragment  Panel fragment to store into the panel holder
     */
    public void setBackgroundFragment(long panelId, PanelFragment fragment){

        PanelHolder holder = panelHolders.get(panelId);

        if (holder == null) return;

        holder.fragment = fragment;

        if (!lruPanelHolders.isEmpty()) { // Sometimes the list is empty
            // Inserted at index 1, right behind the current panel, so a background fragment counts
            // as second most recently used and is not the first to be hibernated.
            lruPanelHolders.add(1, holder);
        } else { // Will add as first in the list too
            lruPanelHolders.addFirst(holder);
        }

        // check if fragment in holder should be destroyed because of memory consumption
        // selected panel is always one of the first elements of list, will not be destroyed
        checkOpenedPanelsLimit();
    }

    /**
     * Access fragment instance
     * @return Matching PanelFragment instance
     */
    public PanelFragment getFragment(Panel panel){

        if (panel == null) return null;

        PanelHolder holder = panelHolders.get(panel.getId());

        if (holder == null) return null;

        return holder.fragment;
    }

    /**
     * Current panel saved instance state, usually to restore panel.
     * @return Instance state in bundle
     */
    public Bundle getCurrentPanelSavedState(){
        return (currentPanelHolder != null ? currentPanelHolder.getSavedState() : null);
    }

    /**
     * Get saved instance of panel state, usually to restore panel.
     * @return Instance state bundle
     */
    public Bundle getPanelSavedState(long panelId){

        PanelHolder holder = panelHolders.get(panelId);

        return (holder != null ? holder.getSavedState() : null);
    }

    /**
     * Give list of panels
     * @return  Panels sorted by panel number
     */
    public List<Panel> getSortedPanels(){

        List<Panel> sortedPanels = new ArrayList<>();

        for (PanelHolder holder: panelHolders.values()){

            sortedPanels.add(holder.panel);
        }

        Collections.sort(sortedPanels);

        return sortedPanels;
    }

    /**
     * Sort family tree and add it to list
     *
     * @param panel Panel
     */
    private void setPanelParentIdAndPanelNumber(Panel panel, long parentPanelId) {

        // Parent
        panel.setParentPanelId(parentPanelId);

        Panel parent = findLastChildOrParentPanel(parentPanelId);

        // The parent is unknown. The parent id stays set but the panel number is left as the
        // constructor made it, and nothing is renumbered.
        if (parent == null) {
            return;
        }

        // Panel number
        int panelNumber = parent.getPanelNumber() + 1;
        panel.setPanelNumber(panelNumber);

        // Every panel numbered at or above the new slot is shifted up by one and saved. The new
        // panel is not in the map yet, so it keeps its slot. Example: parent 2 with last
        // descendant 3 and panels 0..5 gives the new panel number 4, and old 4 and 5 become 5 and
        // 6.
        updatePanelsNumber(panelNumber);
    }

    /**
     * Update panels number to be sequential
     *
     * @param panelNumber
     */
    private void updatePanelsNumber(long panelNumber) {

        for (PanelHolder ph : panelHolders.values()) {
            if (ph.panel.getPanelNumber() >= panelNumber) {
                ph.panel.setPanelNumber(ph.panel.getPanelNumber() + 1);
                ph.panel.save(true);
            }
        }
    }

    /**
     * Find last leave of parent tree
     *
     * @param parentId
     * @return
     */
    private Panel findLastChildOrParentPanel(long parentId) {
        Panel bestChild = null;

        for (PanelHolder ph : panelHolders.values()) {
            if (ph.panel.getParentPanelId() == parentId) {

                if (bestChild == null) {
                    // The subtree of the highest-numbered direct child is taken, and its last
                    // member is kept. Later children are compared against that member's number,
                    // not against the child's own number.
                    bestChild = findListChildInFamilyTree(ph.panel);
                } else {

                    // check delta panel number
                    if (ph.panel.getPanelNumber() > bestChild.getPanelNumber()) {
                        bestChild = findListChildInFamilyTree(ph.panel);
                    }
                }
            }
        }

        if (bestChild == null) {
            PanelHolder ph = panelHolders.get(parentId);
            return ph != null ? ph.panel : null;
        }

        return bestChild;
    }

    /**
     * Try to find closest sibling panel which opened after closed panel
     * or his parent panel when there is no sibling
     *
     * @param panel
     * @return
     */
    private Panel findClosestSiblingOrParent(Panel panel) {
        long parentId = panel.getParentPanelId();
        List<Panel> siblings = new ArrayList<>();

        for (PanelHolder ph : panelHolders.values()) {
            if (ph.panel.getParentPanelId() == parentId) {
                siblings.add(ph.panel);
            }
        }

        // sort ascending by panel number
        Collections.sort(siblings, (o1, o2) -> Long.compare(o1.panelNumber, o2.panelNumber));

        Panel closest = null;

        for (int i = siblings.size() - 1; i >= 0; i--) {
            Panel sibling = siblings.get(i);

            // Closing has already renumbered the remaining panels, so the sibling that followed
            // the closed panel now has its number. Scanning down, closest keeps moving while
            // siblings are numbered at or above the closed panel, and it stops at the first one
            // below. Siblings 2 and 5 with closed 4 give 5. Siblings 1 and 2 with closed 4 give 2.
            if ((sibling.getPanelNumber() + 1) <= panel.getPanelNumber()
                    && closest != null) {
                break;
            }

            closest = sibling;
        }

        // No siblings remain, so fall back to the parent. This is null when the parent has already
        // been closed, and the caller then picks a neighbour by number.
        if (closest == null) {
            PanelHolder ph = panelHolders.get(parentId);
            return ph != null ? ph.panel : null;
        }

        return closest;
    }

    /**
     * Find list last child in family tree
     *
     * @param panel
     * @return
     */
    private Panel findListChildInFamilyTree(Panel panel) {
        List<Panel> panels = new ArrayList<>();

        for (PanelHolder ph : panelHolders.values()) {
            panels.add(ph.panel);
        }

        List<Panel> familyTree = createFamilySortedList(panels, panel);

        // The list always holds at least the given panel, so the last index is never -1.
        return familyTree.get(familyTree.size() - 1);
    }

    /**
     * Ascending sorting
     *
     * @param panels
     */
    private List<Panel> createFamilySortedList(List<Panel> panels, Panel parent) {
        List<Panel> family = new ArrayList<>();
        family.add(parent);
        boolean lastFamilyNode = true;

        // Depth-first: the parent comes first, then each child's subtree. Children are visited in
        // map iteration order, not by panel number.
        for (Panel child: panels) {
            if (child.getParentPanelId() == parent.getId()) {
                family.addAll(createFamilySortedList(panels, child));
                lastFamilyNode = false;
            }
        }

        if (lastFamilyNode) {
            Collections.sort(family, (lhs, rhs) -> Long.compare(lhs.getId(), rhs.getId()));
        }

        return family;
    }

    /**
     * Get currently opened panels count
     * @return Number of panels
     */
    public int getPanelsCount(){
        return panelHolders.size();
    }

    /**
     * Update panel url
     * @param url   New url
     */
    public void updateUrl(long panelId, String url){

        PanelHolder holder = panelHolders.get(panelId);

        if (holder == null) return;

        Panel panel = holder.panel;

        panel.setUrl(url);

        // A failed save is only logged, and the listener is still notified of the new URL.
        try {
            Timber.d("Panel, save start");
            panel.save();
            Timber.d("Panel, save end");
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
        }


        if (panelManagerListener != null) panelManagerListener.onPanelUrlChanged(panel);
    }

    /**
     * Update panel title
     * @param title   New title
     */
    public void updateTitle(long panelId, String title){

        PanelHolder holder = panelHolders.get(panelId);

        if (holder == null) return;

        Panel panel = holder.panel;

        panel.setTitle(title);

        try {
            Timber.d("Panel, save start");
            panel.save();
            Timber.d("Panel, save end");
        } catch (Exception e) {
            Analytics.logNonFatalException(e);
        }

        if (panelManagerListener != null) panelManagerListener.onPanelTitleChanged(panel);
    }

    /**
     * Update panel icon
     * @param icon   New icon
     */
    public void updateIcon(long panelId, Bitmap icon, int color){

        PanelHolder holder = panelHolders.get(panelId);

        if (holder == null) return;

        Panel panel = holder.panel;

        // Icon and color are set only in memory. This method does not save the panel.
        panel.setIcon(icon);
        panel.setColor(color);

        if (panelManagerListener != null) panelManagerListener.onPanelIconChanged(panel);
    }

    /**
     * Set panel loading state
     * @param isLoading   Loading flag
     */
    public void setLoading(long panelId, boolean isLoading){

        PanelHolder holder = panelHolders.get(panelId);

        if (holder == null) return;

        Panel panel = holder.panel;

        panel.setLoading(isLoading);

        if (panelManagerListener != null) panelManagerListener.onPanelLoadingChanged(panel);
    }

    /**
     * Create new panel
     * @param url   url to load in panel
     *
     * @return The new panel is being created
     */
    public Panel addPanel(String url) {
        return addPanel(url, false, false, -1, null);
    }

    /**
     * Create new panel
     * @param url           url to load in panel
     * @param anonymousMode mark panel as anonymous (panel will not appear in history)
     *
     * @return The new panel is being created
     */
    public Panel addPanel(String url, boolean anonymousMode){
        return addPanel(url, anonymousMode, false, -1, null);
    }

    /**
     * Create new panel
     * @param url           url to load in panel
     * @param anonymousMode mark panel as anonymous (panel will not appear in history)
     * @param autoClosable  autoClosable flag for panel
     * @param parentPanelId parent id of this panel - Default value is -1
     * @param panelState    Open the panel from PanelState
     *
     * @return New panel
     */
    public Panel addPanel(String url, boolean anonymousMode, boolean autoClosable, long parentPanelId, Bundle panelState){

        Panel newPanel = new Panel(url, anonymousMode);

        if (url != null && parentPanelId != -1) {
            setPanelParentIdAndPanelNumber(newPanel, parentPanelId);
        }

        // Set as autoclosable
        newPanel.setAutoclosable(autoClosable);

        // Save panel to get it's id
        newPanel.save();

        return addPanel(newPanel, panelState);
    }

    /**
     * Create new panel
     * @param panelIndex    is the position of the panel in map
     * @param url           url to load in panel
     *
     * @return The new panel is being created
     */
    private Panel addPanel(int panelIndex, String url){

        Panel newPanel = new Panel(panelIndex, url, false);

        // Save panel to get it's id
        newPanel.save();

        return addPanel(newPanel, null);
    }

    /**
     * Create new empty panel
     * @param anonymousMode mark panel as anonymous (panel will not appear in history)
     */
    public Panel addEmptyPanel(boolean anonymousMode){

        // Check if only 1 panel exists and it is empty, only open that one
        Panel closingPanel = null;

        // A request for an anonymous panel while the only panel is empty and not anonymous
        // replaces that panel. It is closed after the new one is added, so close finds another
        // panel and does not create a fresh empty one.
        if (anonymousMode == true && panelHolders.size() == 1) {

            Object[] holderArray = panelHolders.values().toArray();
            closingPanel = ((PanelHolder) holderArray[0]).panel;
            if (closingPanel.isAnonymous() == true || closingPanel.isEmpty() == false) {
                closingPanel = null;
            }
        }

        // Create panel with empty URL
        Panel newPanel = new Panel(null, anonymousMode);

        // Save panel to get it's id
        newPanel.save();

        // Add panel right after current
        Panel panel = addPanel(newPanel, null);

        // Close original panel
        if (closingPanel != null) {

            // The listener already got onPanelAdded from addPanel, so in this case it receives it
            // twice, the second time after the close.
            close(Application.getAppContext(), closingPanel);

            // Send add panel after close panel !
            if (panelManagerListener != null) panelManagerListener.onPanelAdded(panel);
        }

        return panel;
    }

    /**
     * Create new empty panel
     * @param panelIndex    is the position of the panel in map
     */
    public Panel addEmptyPanel(int panelIndex){

        // Create panel with empty URL
        Panel newPanel = new Panel(panelIndex, null, false);

        // Save panel to get it's id
        newPanel.save();

        return addPanel(newPanel, null);
    }

    /**
     * Create new panel for popup message.
     * @param parentId          id of parent panel from which the new is created
     * @param message           the message could contains url in it's obj
     * @param incognito         mark panel as anonymous (panel will not appear in history)
     *
     * @return New created panel
     */
    public Panel addPopupPanel(long parentId, Message message, boolean incognito) {

        // The panel must be saved before the fragment is built, because the fragment is created
        // with the panel id.
        Panel newPanel = new Panel(null, incognito);

        // parent, panel number
        setPanelParentIdAndPanelNumber(newPanel, parentId);

        // Popup panel should be removed on the back press
        // it is also marked as parrent's subtab
        newPanel.setAutoclosable(true);

        // Set the parent's id
        newPanel.setParentPanelId(parentId);

        // Save panel
        newPanel.save();

        // New panel fragment with message
        PanelFragment newFragment = PanelFragment.newPopupInstance(newPanel.getId(), message, incognito, true);

        PanelHolder ph = new PanelHolder(newPanel, newFragment, null);
        Panel panel = addPanel(ph);

        // A popup panel becomes current straight away. Other addPanel paths leave the selection to
        // the caller.
        setCurrent(panel.getId());

        return panel;
    }

    /**
     * Add panel
     * @param panel Panel instance to add
     * @param panelState    PanelState instance to add
     *
     * @return  New panel
     */
    private Panel addPanel(Panel panel, Bundle panelState){

        PanelHolder ph = new PanelHolder(panel, panelState);

        return addPanel(ph);
    }

    /**
     * Add panel
     * @param holder Panel holder instance to add
     *
     * @return  New panel
     */
    private Panel addPanel(PanelHolder holder){

        // check if a panel should be hibernate because of memory consumption
        checkOpenedPanelsLimit();

        // The limit check runs before the holder is added, and the new holder is not put into the
        // LRU list here. It enters that list only through setCurrent or setBackgroundFragment.
        panelHolders.put(holder.panel.getId(), holder);

        // present via listener
        if (panelManagerListener != null) panelManagerListener.onPanelAdded(holder.panel);

        return holder.panel;
    }

    /**
     * Close panel with id
     */
    @SuppressWarnings({"unchecked", "JavaDoc"})
    public void close(Context ctx, long panelId){

        if (panelId == -1) return;

        PanelHolder panelHolder = panelHolders.get(panelId);

        if (panelHolder != null) {
            close(ctx, panelHolder.panel);
        }
    }

    /**
     * Close panel
     * @param panel to close
     */
    @SuppressWarnings("unchecked")
    public void close(Context ctx, Panel panel){

        if (panel == null) return;

        // You cant close panel that does not exists in database, this can happens
        // by many ways, but the shortest is - when user is closing homepage in panels,
        // panel is new so it was not saved in db
        if (panel.getId() == -1) return;

        // Remove from in-memory cache and get panel holder
        PanelHolder removedPH = panelHolders.remove(panel.getId());

        // Checks if panel isn't anonymous or empty and is to be saved in "close panels manager"
        if (removedPH != null && panel.isEmpty() == false && panel.isAnonymous() == false &&
                panel.isTempAnonymous() == false) {

            // is fragment in panel holder available at this time ?
            int color;
            Bundle panelState;

            if (removedPH.fragment != null) {

                color = removedPH.fragment.getColor();
                panelState = removedPH.fragment.saveState();
            } else {

                color = -1;
                panelState = removedPH.getSavedState();
            }

            // Save panel and state to closed tabs manager
            ClosedPanelManager.saveClosedPanel(panel, color, panelState);
        }

        // Remove panel from LRU cache
        lruPanelHolders.remove(removedPH);

        // Update proper numbers for remaining panels
        int removedPanelNumber = (int) panel.getPanelNumber();

        // Get list of all panels
        List<PanelHolder> panelHolders = new ArrayList<>(this.panelHolders.values());

        // Sort panels ascending by panel number
        Collections.sort(panelHolders);

        // Update panel numbers. All panels after removed panel panel lower by 1
        for (int i=removedPanelNumber; i>=0 && i<panelHolders.size(); i++){

            // Here panelHolders is the local copy sorted by panel number, and this.panelHolders is
            // the map. Numbers are assumed to run 0..n-1 without gaps, so index i is the panel
            // that followed the removed one. Example: numbers 0..4, close 2, remaining [0,1,3,4],
            // i starts at 2, so 3 becomes 2 and 4 becomes 3. A negative removed number skips the
            // loop.
            Panel pan = panelHolders.get(i).panel;

            // Update number
            pan.decrementPanelNumber();

            // Save panel
            pan.save(true);
        }

        // If is being closed current panel, find other panel
        Panel selectPanel = null;

        // There is a case when closing empty panel and adding new at the same time
        boolean newPanelWasAdded = false;

        // A replacement is chosen only when the closed panel was the current one, meaning the
        // current id is no longer in the map. Closing a background panel leaves the selection as
        // it is.
        if (!this.panelHolders.containsKey(currentPanelHolder.panel.getId())){

            // There are no more panels ?
            if (panelHolders.size() <= 0){

                // Notify about dummy close before panels will be recreated
                if (panelManagerListener != null) panelManagerListener.onPanelClosed(panel, true);

                // User does not have panels, create new empty panel because
                // at least 1 is required
                // This should never happen but just in case create new panel

                selectPanel = addEmptyPanel(0);
                // There is a case when closing empty panel and adding new at the same time
                newPanelWasAdded = true;

            } else {

                // There is some other panels !

                // Select neighboring panel, ideally parent panel
                if (panel.getParentPanelId() != -1){

                    Panel parent = findClosestSiblingOrParent(panel);
                    if (parent == null) {

                        // Clamped at 0, so closing the first panel selects the new first panel
                        // instead of giving a negative index.
                        int neighboringPanelNumber = Math.max(0, panel.getPanelNumber() - 1);

                        // Was closed last panel, select previous
                        if (neighboringPanelNumber < panelHolders.size()) {
                            selectPanel = panelHolders.get(neighboringPanelNumber).panel;
                        }
                    } else {

                        long panelId = parent.getId();
                        PanelHolder ph = this.panelHolders.get(panelId);
                        if (ph != null) {
                            selectPanel = ph.panel;
                        }
                    }
                }

                // Select any other
                if (selectPanel == null){

                    // Picks the panel just before the closed one in the renumbered list. Closing
                    // number 3 selects index 2. Closing number 0 gives -1 and falls through to
                    // index 0.
                    int neighboringPanelNumber = (int) panel.getPanelNumber() - 1;

                    // Was closed last panel, select previous
                    if (neighboringPanelNumber >= 0 && neighboringPanelNumber < panelHolders.size()) {
                        selectPanel = panelHolders.get(neighboringPanelNumber).panel;
                    }
                    // in case user somehow closes the first panel
                    else {
                        selectPanel = panelHolders.get(0).panel;
                    }
                }
            }
        }

        // Free resources
        freeHolder(ctx, removedPH);

        // Switch neighboring if check for auto switch is ok, user should stay at same position in panels
        if (selectPanel != null && selectPanel.getId() != -1){
            setCurrent(selectPanel.getId(), true);
        }

        // Notify about panel close except when being dummy closed
        if (panelManagerListener != null && !newPanelWasAdded) {
            // When the list emptied, onPanelClosed(panel, true) was already sent before the
            // replacement was created, so it is not sent a second time.
            panelManagerListener.onPanelClosed(panel, false);
        }

        // Delete panel from DB at the end so we can properly save state
        panel.delete();

    }

    /**
     * Close all panels
     */
    @SuppressWarnings("unchecked")
    public void closeAll(Context ctx){

        // Save all closed panels in thread not to delay closing tabs
        saveClosedPanelsAndDeletePanelsInNewThread();

        // Needs a current fragment attached to an activity, because the fragment manager is taken
        // from it.
        clearPanelHoldersAndItsFragments(ctx, null);

        // Create new empty panel
        Panel emptyPanel = createNewEmptyPanelAsNewCurrent();

        if (panelManagerListener != null) {
            panelManagerListener.onAllPanelsClosed(emptyPanel);
        }

    }

    /**
     * Closes all panels except current one
     *
     * @param ctx
     */
    public void closeAllExcludingCurrent(Context ctx) {

        // If there is no current panel, the list holds null and no panel is excluded.
        closeAllWithoutSaving(
                ctx,
                new ArrayList<Panel>() {{ add(getCurrentPanel()); }}
        );
    }

    /**
     * Closes all panels except the ones that has been updated in month back (which
     * are left untouched in database)
     *
     * @param ctx
     */
    public void closeAllExcludingLatest(Context ctx) {

        // Panels modified within the last 30 days are excluded and kept. Matching against holders
        // uses Panel.equals through indexOf.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -30);
        long lastMonthTimestamp = c.getTimeInMillis();

        closeAllWithoutSaving(
                ctx,
                Panel.getByQuery2(
                        Panel.class,
                        "modifiedDate > " + lastMonthTimestamp
                )
        );
    }
    /**
     * Close all panels, that are not excluded in excludePanels List, which will be skipped
     */
    private void closeAllWithoutSaving(Context ctx, List<Panel> excludedPanels) {

        for (final PanelHolder ph : panelHolders.values()) {

            // Skip all excluded panels
            if (excludedPanels.indexOf(ph.panel) != -1) continue;

            // Delete all left panels
            ph.panel.delete();
        }

        clearPanelHoldersAndItsFragments(ctx, excludedPanels);

        // No replacement panel is created and the current holder is not changed here, so the
        // listener receives null.
        if (panelManagerListener != null) panelManagerListener.onAllPanelsClosed(null);
    }

    /**
     * Creates new PanelFragment as current from one empty row in DB
     */
    private Panel createNewEmptyPanelAsNewCurrent() {

        // Create new empty panel
        Panel panel = new Panel(0, null, false);

        // Persist the panel in db
        panel.save();

        // New panel holder
        PanelHolder panelHolder = new PanelHolder(panel, null);

        // The new panel is set directly instead of through setCurrent, so no onPanelSwitched and
        // no limit check happen. The listener learns of it from onAllPanelsClosed.
        panelHolders.put(panelHolder.panel.getId(), panelHolder);
        this.currentPanelHolder = panelHolder;
        lruPanelHolders.addFirst(panelHolder);
        config.setCurrentPanelId(currentPanelHolder.panel.getId());

        return panel;
    }

    /**
     * Clears panelHolders, its fragments and data, cancelling fragment's persistence
     * (so we don't close leave empty fragments saved to DB)
     */
    private void clearPanelHoldersAndItsFragments(Context ctx, List<Panel> excludedPanels) {

        // Get support fragment manager of the current fragment's activity
        FragmentManager fragmentManager = getCurrentFragment().getActivity().getSupportFragmentManager();

        // Create fragment transaction for batch commit after all fragments result
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Excluded panels keep their holder, fragment and LRU entry. The rest are removed through
        // the iterator so the map is not modified while it is being iterated.
        for (Iterator<PanelHolder> it = panelHolders.values().iterator(); it.hasNext(); ) {

            PanelHolder panelHolder = it.next();

            // Skip all excluded panels
            if (excludedPanels != null && excludedPanels.indexOf(panelHolder.panel) != -1) continue;

            if (panelHolder.fragment != null) panelHolder.fragment.destroy(transaction);

            // Remove panel's screen
            ImagePersistance.runDeletePanel(ctx, panelHolder.panel);

            // Remove panel's state
            if (panelHolder.getSavedState() != null) {
                panelHolder.getSavedState().clear();
            }

            // Release all references
            panelHolder.updateSavedState(null);
            panelHolder.fragment = null;
            lruPanelHolders.remove(panelHolder);

            // Remove panel from map
            it.remove();
        }

        // One transaction destroys all fragments. commitAllowingStateLoss lets it run even after
        // the activity state has been saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Save all loadable panels to closed tabs manager (up to number needed) and clear
     * all panels
     */
    private void saveClosedPanelsAndDeletePanelsInNewThread() {

        // Collect all states ID
        List<Long> panelsIdToBeSaved = collectPanelIdsToSave();

        // Collect all states
        List<PanelDataWrapper> panelsDataToBeSaved = new ArrayList<>();
        // States are taken here on the calling thread while fragments still exist. The later clear
        // destroys them, and the worker thread only writes and deletes rows.
        for (Long id : panelsIdToBeSaved) {

            PanelHolder ph = panelHolders.get(id);

            Panel panel = ph.panel;

            int color;
            Bundle panelState;

            if (ph.fragment != null) {
                color = ph.fragment.getColor();
                panelState = ph.fragment.saveState();
            } else {
                color = -1;
                panelState = ph.getSavedState();
            }

            panelsDataToBeSaved.add(new PanelDataWrapper(panel, color, panelState));
        }

        // Collect all panels
        List<Panel> panelsToBeRemoved = new ArrayList<>();
        for (PanelHolder ph : panelHolders.values()){
            panelsToBeRemoved.add(ph.panel);
        }

        // Create new thread and run Closed Panels Manager
        Thread thread = new Thread(() -> {

            // Save all closed panels from tabs
            for (PanelDataWrapper pdw : panelsDataToBeSaved) {

                // Save panel and state
                ClosedPanelManager.saveClosedPanel(pdw.panel, pdw.color, pdw.state);
            }

            // Remove all full-blown panels from DB
            for (Panel p: panelsToBeRemoved) p.delete();

        });
        // Runs without joining. closeAll goes on to clear holders and create the new panel while
        // rows are still being written and deleted.
        thread.start();
    }

    /**
     * Check if history should be saved to Close Panels Manager and if so add all
     * loadable panels to list (until number of needed is filled)
     *
     * @return  A List with panel IDs to be stored
     */
    private List<Long> collectPanelIdsToSave() {

        List<Long> panelsToBeSaved = new ArrayList<>();

        // Get current tab
        Panel currentPanel = getCurrentPanel();

        // Sort all panel holders
        List<PanelHolder> sortedPartitions = new ArrayList<>(panelHolders.values());
        Collections.sort(sortedPartitions, (o1, o2) -> {

            long x = o1.panel.getPanelNumber();
            long y = o2.panel.getPanelNumber();
            return (x < y) ? -1 : ((x == y) ? 0 : 1);
        });

        // At most the first 10 panels by number are considered, skipping the current panel. The
        // current panel is then appended if it qualifies, so up to 11 ids can be returned.
        for (int i=0; i<10 && i<sortedPartitions.size(); i++){

            PanelHolder holder = sortedPartitions.get(i);
            Panel panel = holder.panel;

            if (panel.isAnonymous() == false && panel.isTempAnonymous() == false &&
                    panel.isEmpty() == false && !panel.equals(currentPanel)) {

                // Save the panel Id for storing
                panelsToBeSaved.add(panel.getId());
            }
        }

        // Check if current panel checks all conditions too
        if (currentPanel != null && currentPanel.isEmpty() == false &&
                currentPanel.isAnonymous() == false && currentPanel.isTempAnonymous() == false){

            // Store current panel ID as well
            panelsToBeSaved.add(currentPanel.getId());
        }

        return panelsToBeSaved;
    }

    /**
     * Accepts null. The saved bundle is cleared before the reference is dropped, and the
     * screenshot is removed from memory and disk.
     */
    private void freeHolder(Context ctx, PanelHolder holder){

        // Remove from memory
        if (holder == null) return;

        // Remove fragment
        if (holder.fragment != null) holder.fragment.destroy();

        // Remove screen
        if (holder.panel != null) lruScreenCache.remove(holder.panel.getId());

        // Remove persistent screen
        ImagePersistance.runDeletePanel(ctx, holder.panel);

        // Remove panel's state
        if (holder.getSavedState() != null) {
            holder.getSavedState().clear();
        }

        // Release all references
        holder.updateSavedState(null);
        holder.fragment = null;
    }

    private void hibernatePanel(PanelHolder holder){

        // Save panel state if possible
        if (holder.fragment != null) {
            // State is saved before the fragment is destroyed. The panel stays in the map and is
            // restored later from this state.
            holder.setSavedState(holder.fragment.saveState());
            holder.fragment.destroy();
            holder.fragment = null;
        }
    }

    /**
     * Check if too many panels are opened or memory usage is too high and if needed hibernate
     * the oldest one
     */
    public void checkOpenedPanelsLimit(){

        double percentMemoryUsed = MemoryMonitor.getPercentMemoryUsage();

        // More than MIN_OPENED live holders must exist before anything is hibernated, even when
        // memory is high. With 3 holders at 90% memory nothing happens. With 5 holders at 75%
        // memory the oldest is hibernated.
        boolean softLimit = lruPanelHolders.size() > MIN_OPENED;
        boolean hardLimit = lruPanelHolders.size() > MAX_OPENED;
        boolean currentMemoryUsageExceeded = percentMemoryUsed > MEMORY_USAGE_THRESHOLD_PERCENT;

        if (softLimit && (hardLimit || currentMemoryUsageExceeded)) {

            // Walks from the tail, the least recently used end, and hibernates only the first
            // holder that is not the current panel. Each call frees at most one fragment, so a
            // list two over the limit needs two calls to shrink.
            for (int i = lruPanelHolders.size() - 1; i >= 0; i--) {

                PanelHolder holder = lruPanelHolders.get(i);

                // Dereferences currentPanelHolder. This is reached only when the list has more
                // than MIN_OPENED entries, so in the constructor, where the list is still empty,
                // it is never hit.
                if (holder.panel.getId() != currentPanelHolder.panel.getId()) {

                    // Hibernate
                    hibernatePanel(holder);

                    // Remove from list
                    lruPanelHolders.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Update live screen for panel
     * @param panelId       Panel id to update live screen
     */
    public void updateLiveScreen(Context ctx, long panelId){
        // Check tablet
        if (ViewUtils.isDeviceTablet10(ctx)) return;

        PanelHolder holder = panelHolders.get(panelId);

        if (holder == null) return;

        // An existing cache entry skips regeneration unless the wrapper asks for it.
        LiveScreenWrapper wrapper = lruScreenCache.get(panelId);
        if ((wrapper != null) && !wrapper.shouldGenerateLiveScreen(panelHolders.get(panelId))){
            return;
        }

        Bitmap screen = generateLiveScreen(ctx, holder.fragment);
        if (screen == null){
            return;
        }

        // Replacing an entry makes LruCache call entryRemoved, which recycles the previous bitmap.
        lruScreenCache.put(panelId, new LiveScreenWrapper(screen, holder));

        if (panelManagerListener != null){
            panelManagerListener.onPanelScreenUpdated(holder.panel, screen);
        }

        // Save live screenshot to disk
        ImagePersistance.runSavePanel(ctx, panelId, screen);
    }

    /**
     * Set error live screen
     * @param panelId       Panel id to set error live screen
     */
    public void setErrorLiveScreen(Context ctx, long panelId){
        // Check tablet
        if (ViewUtils.isDeviceTablet10(ctx)) return;

        PanelHolder holder = panelHolders.get(panelId);
        if (holder == null){
            return;
        }

        if (panelManagerListener != null){

            // The stub is decoded and cached only when a listener exists to show it.
            Bitmap screen = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_screen_stub);
            lruScreenCache.put(panelId, new LiveScreenWrapper(screen, holder));

            panelManagerListener.onPanelScreenUpdated(holder.panel, screen);
        }

    }

    /**
     * Access live screen
     * @param panelId   Id of panel
     * @return          Live screen
     */
    public Bitmap getLiveScreen(long panelId){

        LiveScreenWrapper wrapper = lruScreenCache.get(panelId);
        return (wrapper != null ? wrapper.getLiveScreen() : null);
    }

    /**
     * Set a new preview screenshot to memory cache
     * @param panelId   Id of panel
     * @param screen    New live screen
     */
    public void setLiveScreen(long panelId, Bitmap screen){

        PanelHolder holder = panelHolders.get(panelId);

        lruScreenCache.put(panelId, new LiveScreenWrapper(screen, holder));
    }

    /**
     * Remove live screen from memory cache and replace it with the stub
     * @param panelId   Id of panel
     */
    public void removeLiveScreen(Context ctx, long panelId){
        //Remove from memory cache and put the stub, no need to remove png file from disk
        lruScreenCache.remove(panelId);
        // remove triggers entryRemoved and recycles the cached bitmap, then the stub takes its
        // place.
        setErrorLiveScreen(ctx, panelId);
    }

    /**
     * Generate live screen for panel (as a Thumb screenshot of panel)
     *
     * @param panelFragment PanelFragment
     * @return  Generated live screen
     */
    private Bitmap generateLiveScreen(Context ctx, PanelFragment panelFragment){

        if (panelFragment == null) return null;

        // Get Web View
        WebView webView = panelFragment.getWebView();
        if (webView == null) return null;

        // Create screen from webView
        Bitmap screen = generateLiveScreenFromView(webView);

        // Crop webView content to the thumbnail aspect ratio
        return cropBitmapForLivescreen(ctx, screen, 0, 0);
    }

    /**
     * Generate screen from given view
     *
     * @param view    View to generate screen
     * @return  Generated live screen
     */
    private Bitmap generateLiveScreenFromView(View view){

        view.setDrawingCacheEnabled(true);
        view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_LOW);

        Bitmap originalBitmap = view.getDrawingCache();

        Bitmap screen = null;

        if (originalBitmap != null) {

            // Scaled to 95%, so 1080x1920 becomes 1026x1824. The copy must exist before the
            // drawing cache bitmap is recycled below.
            try {

                // Create a defensive copy now since the cached bitmap will be destroyed when the drawing cache is destroyed.
                screen = Bitmap.createScaledBitmap(originalBitmap,
                        Math.round(originalBitmap.getWidth() * 0.95f),
                        Math.round(originalBitmap.getHeight() * 0.95f),
                        true);

            } catch (OutOfMemoryError outOfMemoryError) {

                Analytics.logNonFatalException(new Exception("OutOfMemoryError: Generating live screen."));

                return null;
            }

            // The drawing cache bitmap is recycled before destroyDrawingCache. Only the copy is
            // kept.
            Utils.recycleBitmap(originalBitmap);
        }

        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);

        // Safety check
        if (screen == null) {
            return null;
        } else if ((screen.getWidth() <= 0) || (screen.getHeight() <= 0)){

            Utils.recycleBitmap(screen);
            return null;
        }

        return screen;
    }

    /**
     * Crop given bitmap to rectangle with predefined aspect ratio
     *
     * @param bitmap   Bitmap to scale
     * @param xOffset    Horizontal offset of rectangle
     * @param yOffset    Vertical offset of rectangle
     * @return  Bitmap with rectangle size
     */
    private Bitmap cropBitmapForLivescreen(Context ctx, Bitmap bitmap, int xOffset, int yOffset){

        if (bitmap == null){
            return null;
        }

        // Try to crop at original quality, thumbnail aspect ratio is 752:480
        float desiredWidth;
        float desiredHeight;

        // Aspect 752:480. Portrait 1026x1824 crops to 1026x655 (1026*480/752 is about 654.9).
        // Landscape 1824x1026 crops to 1607x1026.
        if (bitmap.getWidth() <= bitmap.getHeight()) {

            desiredWidth = bitmap.getWidth() - xOffset;
            desiredHeight = desiredWidth * 480.0f / 752.0f;
        } else {

            desiredHeight = bitmap.getHeight() - yOffset;
            desiredWidth = desiredHeight * 752.0f / 480.0f;

            // A landscape bitmap narrower than the target aspect is limited by width instead.
            // 1100x1000 would need 1567 wide, so it becomes 1100x702.
            if (desiredWidth > bitmap.getWidth()){

                desiredWidth = bitmap.getWidth();
                desiredHeight = desiredWidth * 480.0f / 752.0f;
            }
        }

        if (desiredWidth <= 0 || desiredHeight <= 0){
            return null;
        }

        // Crop
        Bitmap croppedBitmap = Bitmap.createBitmap(bitmap,
                xOffset,
                yOffset,
                Math.round(desiredWidth),
                Math.round(desiredHeight));

        // createBitmap can return the source itself when the region covers it all. Recycling it
        // then would also destroy the crop.
        if (croppedBitmap != bitmap){
            Utils.recycleBitmap(bitmap);
        }

        // Scale down
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap,
                ctx.getResources().getDimensionPixelSize(R.dimen.panels_screen_max_width),
                ctx.getResources().getDimensionPixelSize(R.dimen.panels_screen_max_height),
                true);

        // The crop is recycled after scaling, so only the scaled thumbnail leaves this method.
        Utils.recycleBitmap(croppedBitmap);

        Utils.gc();

        return scaledBitmap;
    }

    /**
     * Check last opened panel and load new url in that panel, if the hostname
     * is the same. If hostname of the url, which's required to load, is different,
     * the new url is opened in new panel
     *
     * @param   urlToLoad A url to be loaded
     */
    public boolean checkAndSwitchToLastPanel(String urlToLoad) {

        if (TextUtils.isEmpty(urlToLoad)) {
            return false;
        }

        boolean effectuatedSwitch = false;
        String lastOpenedHostname = null;
        String panelUrl = null;

        PanelHolder lastPanelHolder = getLastPanelHolder();
        if (lastPanelHolder == null || lastPanelHolder.panel == null) {
            return false;
        }

        if (lastPanelHolder.fragment != null) {
            panelUrl = lastPanelHolder.fragment.getOriginalUrl();
        }
        if (TextUtils.isEmpty(panelUrl)) {
            panelUrl = lastPanelHolder.panel.getUrl();
        }

        // Get hostnames of both panelUrl and urlToLoad
        if (!TextUtils.isEmpty(panelUrl)) {
            // Only the prefix is checked, so https URLs are left unchanged and bare hosts become
            // http.
            if (panelUrl.startsWith("http") == false) {
                panelUrl = "http://" + panelUrl;
            }
            lastOpenedHostname = Utils.urlToDomain(panelUrl, false);
            // A leading "m." label is stripped so the mobile and desktop hosts of one site compare
            // as equal.
            if (lastOpenedHostname.startsWith("m.")) {
                lastOpenedHostname = lastOpenedHostname.replaceFirst("m\\.", "");
            }
        }
        if (urlToLoad.startsWith("http") == false) {
            urlToLoad = "http://" + urlToLoad;
        }
        String hostnameToLoad = Utils.urlToDomain(urlToLoad, false);
        if (hostnameToLoad.startsWith("m.")) {
            hostnameToLoad = hostnameToLoad.replaceFirst("m\\.", "");
        }

        // Reuse happens when the last panel has no host (no URL), has the same host, both URLs are
        // search URLs, or an email URL is loaded over an email panel.
        if ((lastOpenedHostname == null) ||
                hostnameToLoad.equals(lastOpenedHostname) ||
                (isSearchUrl(urlToLoad) && isSearchUrl(panelUrl)) ||
                (UrlUtils.isEmailUrl(urlToLoad) && (UrlUtils.isEmailUrl(panelUrl) || UrlUtils.isEmailUrl(lastPanelHolder.panel.getUrl())))) {

            // Reuse last opened tab and load urlToLoad into panelHolder's fragment panel
            lastPanelHolder.panel.setUrl(urlToLoad);
            lastPanelHolder.panel.save();

            effectuatedSwitch = true;

            // Set last opened panel as autoclosable
            if (lastOpenedHostname == null) {

                // A panel that had no URL is taken over and marked autoclosable, on both the panel
                // and any live fragment.
                lastPanelHolder.panel.setAutoclosable(true);
                if (lastPanelHolder.fragment != null) {
                    lastPanelHolder.fragment.setAutoclosable(true);
                }
            }

            if (lastPanelHolder.fragment != null){

                // Reload when the url is the same, otherwise load the new one
                if (lastPanelHolder.fragment.getWebView() != null) {

                    // Loading the same URL again reloads the page instead of calling loadUrl.
                    if (urlToLoad.equals(panelUrl)) {
                        lastPanelHolder.fragment.reload();
                    } else {
                        lastPanelHolder.fragment.loadUrl(urlToLoad);
                    }

                } else { // no web view, load later when restoring

                    // Without a WebView the load is deferred until restore.
                    lastPanelHolder.fragment.setShouldLoadUrlAfterRestore(true);
                    lastPanelHolder.fragment.loadUrl(urlToLoad);
                }
            } else { // no fragment, load later when restoring

                // Without a fragment only the flag is stored. The fragment created later loads the
                // saved URL.
                lastPanelHolder.panel.setShouldLoadUrlAfterRestore(true);
            }

            // Set last opened panel instead of opening new tab
            setCurrent(lastPanelHolder.panel.getId());
        }

        return effectuatedSwitch;
    }

    /**
     * Get last panel holder, usually prepared to reuse it for search
     * @return PanelHolder
     */
    private PanelHolder getLastPanelHolder(){
        List<Panel> panels = getSortedPanels();

        if (panels.size() > 0){
            // "Last" means the highest panel number, not the most recently used panel.
            Panel lastPanel = panels.get(panels.size() - 1);

            // Get panel holder
            return this.panelHolders.get(lastPanel.getId());
        }

        return null;
    }

    /**
     * Check if given url is search url.
     *
     * @param url   URL to check
     * @return If it's search URL or not
     */
    public static boolean isSearchUrl(String url) {
        return UrlUtils.isSearchUrl(url);
    }

    private static class LruScreenCache extends LruCache<Long, LiveScreenWrapper> {

        public LruScreenCache(float percentOfAllMemory) {

            super(calculateMemoryKbFromPercent(percentOfAllMemory));
        }

        @Override
        protected int sizeOf(Long key, LiveScreenWrapper wrapper) {

            // The cache size will be measured in kilobytes rather than number of items.
            final Bitmap bitmap = wrapper.getLiveScreen();

            // Never 0 or negative: a null bitmap or one under 1 KB still counts as 1.
            if (bitmap == null) {
                return 1;
            }


            // Size in kilobytes. 400x250 ARGB_8888 is 400000 bytes, which gives 390 KB.
            int size = bitmap.getWidth() * bitmap.getHeight() * getBytesPerPixel(bitmap.getConfig()) / 1024;

            return (size > 0) ? size : 1;
        }

        int getBytesPerPixel(Bitmap.Config config) {
            int pixelSize = 1;

            // Configs not listed count as 1 byte per pixel.
            if (config == Bitmap.Config.ARGB_8888) {
                pixelSize = 4;
            } else if (config == Bitmap.Config.RGB_565) {
                pixelSize = 2;
            } else if (config == Bitmap.Config.ARGB_4444) {
                pixelSize = 2;
            } else if (config == Bitmap.Config.ALPHA_8) {
                pixelSize = 1;
            }

            return pixelSize;
        }

        @Override
        protected void entryRemoved(boolean evicted, Long key, LiveScreenWrapper oldLiveScreenWrapper, LiveScreenWrapper newValue) {

            // Called on eviction, explicit removal, replacement and evictAll, so any bitmap that
            // leaves the cache is recycled.
            oldLiveScreenWrapper.recycleLiveScreen();
        }
    }

    private static int calculateMemoryKbFromPercent(final float percentOfAllMemory) {

        // Example: maxMemory of 256 MB is 262144 KB, so 15% gives a budget of 39321 KB.
        final long maxMemoryKb = Runtime.getRuntime().maxMemory() / 1024;

        return (int) (percentOfAllMemory / 100.0f * maxMemoryKb);
    }
}
