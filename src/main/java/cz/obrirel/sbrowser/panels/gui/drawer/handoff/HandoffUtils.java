package cz.obrirel.sbrowser.panels.gui.drawer.handoff;

import cz.obrirel.sbrowser.analytics.Analytics;
import cz.obrirel.sbrowser.synchro.handoff.HandoffDataWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HandoffUtils {

    /**
     * Splits a flat list into device groups and their tabs. Group entries are removed from the
     * list passed in.
     */
    public static HandoffData getHandoffDataFromList(List<HandoffDataWrapper> list) {
        if (list.isEmpty()) {
            return HandoffData.createEmpty();
        }

        List<HandoffDataWrapper> groupList = new ArrayList<>();
        HashMap<String, List<HandoffDataWrapper>> childList = new HashMap<>();

        for (HandoffDataWrapper group : list) {
            // An entry is a group when it has neither title nor url, or when it has no parent.
            if ((group.title == null && group.url == null) || group.parent == null) {
                groupList.add(group);
                childList.put(group.key, new ArrayList<HandoffDataWrapper>());
            }
        }
        // What is left are children, each with a non-null parent. A child whose parent matches no
        // group key is left out.
        list.removeAll(groupList);

        for (HandoffDataWrapper group : groupList) {
            for (HandoffDataWrapper childItem : list) {
                if (childItem.parent.equals(group.key)) {
                    childList.get(childItem.parent).add(childItem);
                }
            }
        }

        // Groups without children are kept apart so HandoffData can still report their device
        // type.
        List<HandoffDataWrapper> emptyGroupList = new ArrayList<>(groupList.size());
        for (HandoffDataWrapper group : groupList) {
            if (childList.get(group.key).isEmpty()) {
                childList.remove(group.key);
                emptyGroupList.add(group);
            }

        }
        groupList.removeAll(emptyGroupList);

        for (HandoffDataWrapper group : groupList) {
            if (isChainValid(childList.get(group.key))) {
                sort(childList.get(group.key));
            } else {
                childList.put(group.key, repairOrder(childList.get(group.key)));
            }
        }

        return new HandoffData(groupList, childList, emptyGroupList);
    }

    /**
     * Overi zda je vazby seznam u handoffu poskozeny.
     * Vazany seznam je poskozeny pokud se v nem nachazi:
     * vice prvku se stejnym predchudcem
     * je pretrzeny
     * nema zacatek
     */
    public static boolean isChainValid(List<HandoffDataWrapper> list) {
        // Keyed by predecessor. The head has predecessor null, which HashMap accepts as a key.
        Map<String, HandoffDataWrapper> chain = new HashMap<>();
        for (HandoffDataWrapper dataWrapper : list) {
            if (!chain.containsKey(dataWrapper.predecessor)) {
                chain.put(dataWrapper.predecessor, dataWrapper);
            } else {
                // V listu je vice prvku se stejnym pedchudcem. Tesli list je veceplanovy strom.
                System.out.println("dve polozky maji stejneho predchudce");
                return false;
            }
        }

        // Walks from the head, each step taking the element whose predecessor is the current key.
        // For example, A(null), B(A), C(B) ends empty and is valid, while A(null), C(B) stops at
        // the second step.
        HandoffDataWrapper currentItem = chain.remove(null);

        if (currentItem == null) {
            // V listu neni prvek bez predchudce, seznam nema zacatek
            System.out.println("vazany seznam nema zacatek");
            return false;
        }

        while (!chain.isEmpty()) {
            currentItem = chain.remove(currentItem.key);

            if (currentItem == null) {
                // Pokud dle klice prvku nenajdem dalsi prvek tak se seznam nachazi v pretgane
                System.out.println("vazany seznam je pretrzeny");
                return false;
            }
        }

        // Seznam je platny
        return true;
    }

    /**
     * Opravi poskozene vazby. Predpoklada, ze vstupni list je chronologicky seradeny.
     * @param list seznam s poskozenymi vazbami
     * @return seznam s opravenymi vazbamy
     */
    public static List<HandoffDataWrapper> repairOrder(List<HandoffDataWrapper> list) {
        Analytics.logNonFatalException(new Exception("Repairing handoff order."));
        ArrayList<HandoffDataWrapper> repaired = new ArrayList<>();
        String predecessor = null;

        // Each element takes the previous element's key as predecessor, and the first gets null.
        // For example, X, Y, Z become X(null), Y(X), Z(Y). The elements are changed in place.
        for (int i = 0; i < list.size(); i++) {
            HandoffDataWrapper element = list.get(i);
            element.predecessor = predecessor;
            repaired.add(element);

            predecessor = element.key;
        }
        return repaired;
    }

    /**
     * Seradi listu s vazbami do spravneho poradi
     */
    public static void sort(List<HandoffDataWrapper> list) {
        if(list.isEmpty()) {
            return;
        }

        // Ulozi list do mapy podle predchudce
        Map<String, HandoffDataWrapper> orderMap = new HashMap<>();
        // For a repeated predecessor only the first element is kept, so later ones drop out of the
        // result.
        for (HandoffDataWrapper element : list) {
            if (!orderMap.containsKey(element.predecessor)) {
                orderMap.put(element.predecessor, element);
            }
        }

        // Vezme prvek s predchudcem null od tto vznikne vazany seznam
        HandoffDataWrapper currentElement = orderMap.remove(null);

        if(currentElement == null) {
            // With no head, it starts from whichever key the HashMap yields first, so the start is
            // not defined.
            currentElement = orderMap.remove(orderMap.keySet().toArray()[0]);
        }

        LinkedList<HandoffDataWrapper> sorted = new LinkedList<>();
        sorted.add(currentElement);

        while (!orderMap.isEmpty()) {
            currentElement = orderMap.remove(currentElement.key);

            // A gap ends the walk, and elements still in orderMap are not put back.
            if(currentElement == null) {
                break;
            }
            sorted.add(currentElement);
        }

        // The same list object is refilled, so the map entry that holds it sees the new order.
        list.clear();
        list.addAll(sorted);
    }
}
