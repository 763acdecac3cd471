/*
 * Builds fixed lookup tables of category entries once, in the constructor, and answers two queries
 * from them. initGroupOne adds kind-1 entries and initGroupTwo adds kind-2 entries. Each entry
 * goes into some of the tables: itemsById under a numeric id, codeMap under its code (or, when its
 * code is null, under its own target string), and one or more ordered lists. findById and mapCode
 * only read the tables, so after construction their answers do not change unless the init methods
 * run again.
 */
package renvaTra.category;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryRegistry {
    /**
     * Numeric id to entry. The ids are sparse: 7 and 13 are never put. No id is used by both
     * groups, so the order of the two init calls does not change what this map holds.
     */
    private HashMap<Integer, CategoryItem> itemsById = new HashMap<>();
    /**
     * Code to target string, and many-to-one: "#003" and "#011" both map to "10_S1_1". An entry
     * with a null code is keyed by its target itself, so mapCode("10_S2_42") returns "10_S2_42".
     * Every target ends in a number that is also an itemsById key.
     */
    private HashMap<String, String> codeMap = new HashMap<>();
    /**
     * Kind-1 entries in insertion order, starting "#001", "#003", "#007"; an entry can sit here
     * without an id or a code mapping, as "#001" and "#003" do.
     */
    private ArrayList<CategoryItem> listItems = new ArrayList<>();
    /**
     * Kind-1 entries in insertion order; "#001" is in both this list and listItems, while "#015"
     * is in this list only.
     */
    private ArrayList<CategoryItem> favoriteItems = new ArrayList<>();
    /**
     * Kind-2 entries in insertion order; the null-code entries at ids 74 to 77 are not added here.
     */
    private ArrayList<CategoryItem> typeTwoItems = new ArrayList<>();

    /**
     * The two groups put disjoint ids and codes, and each list is filled by one group only, so
     * swapping these calls would leave every table the same. Because both methods are protected
     * and called here, a subclass override runs before that subclass's own field initializers.
     */
    public CategoryRegistry() {
        initGroupOne();
        initGroupTwo();
    }

    /**
     * Returns the stored entry, or null when the id was never put. No null value is ever stored,
     * so the containsKey check gives the same result as get alone. Example: findById(44) gives the
     * "#039" entry, and findById(13) gives null.
     */
    public CategoryItem findById(int id) {
        Integer key = new Integer(id);
        if (itemsById.containsKey(key)) {
            return itemsById.get(key);
        }
        return null;
    }

    /**
     * A null code returns null before the map is consulted. Otherwise the lookup is exact:
     * mapCode("#039") gives "10_S2_44", while "#001", "#015" and "#025", which have no mapping,
     * give null.
     */
    public String mapCode(String code) {
        if (code == null) {
            return null;
        }
        return codeMap.get(code);
    }

    /**
     * Each block makes one kind-2 entry and puts it into some of the tables. Where a block sets
     * both an id and a target, their numbers match, e.g. id 50 and "10_S2_50" for "#031".
     */
    protected void initGroupTwo() {
        // "#026" goes only into typeTwoItems, with no id and no code mapping, so neither findById
        // nor mapCode can reach it.
        CategoryItem item = new CategoryItem("#026", "櫃檯指數", (byte) 2);
        typeTwoItems.add(item);

        // A null-code entry cannot be keyed by its code, so its target string doubles as its
        // codeMap key.
        CategoryItem foodGroup = new CategoryItem(null, "櫃食品", (byte) 2);
        itemsById.put(new Integer(42), foodGroup);
        typeTwoItems.add(foodGroup);
        codeMap.put("10_S2_42", "10_S2_42");

        CategoryItem petitem = new CategoryItem(null, "櫃塑膠", (byte) 2);
        itemsById.put(new Integer(43), petitem);
        typeTwoItems.add(petitem);
        codeMap.put("10_S2_43", "10_S2_43");

        CategoryItem textile = new CategoryItem("#039", "櫃紡織", (byte) 2);
        itemsById.put(new Integer(44), textile);
        typeTwoItems.add(textile);
        codeMap.put("#039", "10_S2_44");

        CategoryItem electronic =  new CategoryItem("#040", "櫃電機", (byte) 2);
        itemsById.put(new Integer(45), electronic);
        typeTwoItems.add(electronic);
        codeMap.put("#040", "10_S2_45");

        // "#032" is only listed, like "#026", so mapCode("#032") returns null.
        CategoryItem electric =  new CategoryItem("#032", "櫃電子", (byte) 2);
        typeTwoItems.add(electric);

        CategoryItem ironsteel = new CategoryItem("#031", "櫃鋼鐵", (byte) 2);
        itemsById.put(new Integer(50), ironsteel);
        typeTwoItems.add(ironsteel);
        codeMap.put("#031", "10_S2_50");

        CategoryItem chemicals = new CategoryItem("#030", "櫃化學", (byte) 2);
        itemsById.put(new  Integer(61), chemicals);
        typeTwoItems.add(chemicals);
        codeMap.put("#030", "10_S2_61");

        CategoryItem biotechnology = new CategoryItem("#036", "櫃生技", (byte) 2);
        itemsById.put(new  Integer(62), biotechnology);
        typeTwoItems.add(biotechnology);
        codeMap.put("#036", "10_S2_62");

        CategoryItem construction = new CategoryItem("#033", "櫃營建", (byte) 2);
        itemsById.put(new  Integer(54), construction);
        typeTwoItems.add(construction);
        codeMap.put("#033", "10_S2_54");

        CategoryItem transportation = new CategoryItem("#034", "櫃航運", (byte) 2);
        itemsById.put(new  Integer(55), transportation);
        typeTwoItems.add(transportation);
        codeMap.put("#034", "10_S2_55");

        CategoryItem finance = new CategoryItem(null, "櫃金融 ", (byte) 2);
        itemsById.put(new Integer(57), finance);
        typeTwoItems.add(finance);
        codeMap.put("10_S2_57", "10_S2_57");

        CategoryItem others =  new CategoryItem("#111", "櫃其他", (byte) 2);
        itemsById.put(new Integer(60), others);
        typeTwoItems.add(others);
        codeMap.put("#111", "10_S2_60");

        // Its target "10_S1_92" carries the same 92 as its id.
        CategoryItem warring_board =  new CategoryItem("#092", "戰略新板", (byte) 2);
        itemsById.put(new Integer(92), warring_board);
        typeTwoItems.add(warring_board);
        codeMap.put("#092", "10_S1_92");

        CategoryItem semiconductor = new CategoryItem("#102", "櫃半導體", (byte) 2);
        itemsById.put(new Integer(64), semiconductor);
        typeTwoItems.add(semiconductor);
        codeMap.put("#102", "10_S2_64");

        CategoryItem computer = new CategoryItem("#103", "櫃電腦", (byte) 2);
        itemsById.put(new Integer(65), computer);
        typeTwoItems.add(computer);
        codeMap.put("#103", "10_S2_65");

        CategoryItem photoelectricity = new CategoryItem("#104", "櫃光電", (byte) 2);
        itemsById.put(new Integer(66), photoelectricity);
        typeTwoItems.add(photoelectricity);
        codeMap.put("#104", "10_S2_66");

        CategoryItem telecommunication = new CategoryItem("#045", "櫃通訊", (byte) 2);
        itemsById.put(new Integer(67), telecommunication);
        typeTwoItems.add(telecommunication);
        codeMap.put("#045", "10_S2_67");

        CategoryItem electronicparts = new CategoryItem("#105", "櫃電零", (byte) 2);
        itemsById.put(new Integer(68), electronicparts);
        typeTwoItems.add(electronicparts);
        codeMap.put("#105", "10_S2_68");

        CategoryItem electrospecial = new CategoryItem("#106", "櫃電通", (byte) 2);
        itemsById.put(new Integer(69), electrospecial);
        typeTwoItems.add(electrospecial);
        codeMap.put("#106", "10_S2_69");

        CategoryItem dataservice = new CategoryItem("#053", "櫃資訊", (byte) 2);
        itemsById.put(new Integer(70), dataservice);
        typeTwoItems.add(dataservice);
        codeMap.put("#053", "10_S2_70");

        CategoryItem othersele = new CategoryItem("#110", "櫃他電", (byte) 2);
        itemsById.put(new Integer(71), othersele);
        typeTwoItems.add(othersele);
        codeMap.put("#110", "10_S2_71");

        CategoryItem cultra = new CategoryItem("#109", "櫃文創", (byte) 2);
        itemsById.put(new Integer(78), cultra);
        typeTwoItems.add(cultra);
        codeMap.put("#109", "10_S2_78");

        // Ids 74 to 77 hold null-code entries that are neither listed nor mapped, so only findById
        // reaches them.
        CategoryItem buysell = new CategoryItem(null, "櫃認購", (byte) 2);
        itemsById.put(new Integer(74), buysell);

        CategoryItem sellsell = new CategoryItem(null, "櫃認售", (byte) 2);
        itemsById.put(new Integer(75), sellsell);

        CategoryItem bull = new CategoryItem(null, "櫃牛證", (byte) 2);
        itemsById.put(new Integer(76), bull);

        CategoryItem bear = new CategoryItem(null, "櫃熊證", (byte) 2);
        itemsById.put(new Integer(77), bear);

        // The null-code blocks from here follow the pattern set at id 42: listed, stored by id and
        // self-mapped.
        CategoryItem gummy = new CategoryItem(null, "櫃橡膠", (byte) 2);
        itemsById.put(new Integer(51), gummy);
        typeTwoItems.add(gummy);
        codeMap.put("10_S2_51", "10_S2_51");

        CategoryItem tradeable = new CategoryItem(null, "櫃貿易", (byte) 2);
        itemsById.put(new Integer(58), tradeable);
        typeTwoItems.add(tradeable);
        codeMap.put("10_S2_58", "10_S2_58");

        CategoryItem electricpetro = new CategoryItem(null, "櫃油電", (byte) 2);
        itemsById.put(new Integer(63), electricpetro);
        typeTwoItems.add(electricpetro);
        codeMap.put("10_S2_63", "10_S2_63");

        CategoryItem farm = new CategoryItem(null, "櫃農科", (byte) 2);
        itemsById.put(new Integer(84), farm);
        typeTwoItems.add(farm);
        codeMap.put("10_S2_84", "10_S2_84");

        CategoryItem optical = new CategoryItem("#046", "櫃觀光", (byte) 2);
        itemsById.put(new Integer(56), optical);
        typeTwoItems.add(optical);
        codeMap.put("#046", "10_S2_56");

        // Id 46 comes out of numeric order. This has no effect on lookups, since itemsById is a
        // HashMap, but typeTwoItems keeps call order, so this entry is last.
        CategoryItem cltICT = new CategoryItem(null, "櫃電器", (byte) 2);
        itemsById.put(new Integer(46), cltICT);
        typeTwoItems.add(cltICT);
        codeMap.put("10_S2_46", "10_S2_46");
    }

    /**
     * Follows the same block pattern with kind 1 and "10_S1_" targets. Unlike group two, two codes
     * can share one target: the first code is listed without an id, and the second is stored by
     * id. This happens for 1, 3 and 5.
     */
    protected void  initGroupOne() {
        // "#001" goes into the two lists only, so neither lookup finds it.
        CategoryItem item = new CategoryItem("#001", "加權", (byte) 1);
        listItems.add(item);
        favoriteItems.add(item);
        // "#003" has no id. mapCode("#003") gives "10_S1_1", and findById(1) gives the "#011"
        // entry, not this one.
        CategoryItem gtsm = new CategoryItem("#003", "泥窯", (byte) 1);
        listItems.add(gtsm);
        codeMap.put("#003", "10_S1_1");

        CategoryItem cement = new CategoryItem("#011", "水泥", (byte) 1);
        itemsById.put(new  Integer(1), cement);
        favoriteItems.add(cement);
        codeMap.put("#011", "10_S1_1");

        CategoryItem food = new CategoryItem("#007", "食品", (byte) 1);
        itemsById.put(new  Integer(2), food);
        listItems.add(food);
        favoriteItems.add(food);
        codeMap.put("#007", "10_S1_2");

        // "#004" pairs with "#012" below: both map to "10_S1_3", and only "#012" is stored at id
        // 3.
        CategoryItem pet = new CategoryItem("#004", "塑化", (byte) 1);
        listItems.add(pet);
        codeMap.put("#004", "10_S1_3");

        CategoryItem pettyrearms = new CategoryItem("#012", "塑膠", (byte) 1);
        itemsById.put(new  Integer(3), pettyrearms);
        favoriteItems.add(pettyrearms);
        codeMap.put("#012", "10_S1_3");

        CategoryItem textile = new CategoryItem("#008", "紡織", (byte) 1);
        itemsById.put(new  Integer(4), textile);
        listItems.add(textile);
        favoriteItems.add(textile);
        codeMap.put("#008", "10_S1_4");

        CategoryItem electricmachinery = new CategoryItem("#005", "機電", (byte) 1);
        listItems.add(electricmachinery);
        codeMap.put("#005", "10_S1_5");

        CategoryItem electricmachine = new CategoryItem("#013", "電機機械", (byte) 1);
        itemsById.put(new  Integer(5), electricmachine);
        favoriteItems.add(electricmachine);
        codeMap.put("#013", "10_S1_5");

        CategoryItem electricity = new CategoryItem("#014", "電器電纜", (byte) 1);
        itemsById.put(new  Integer(6), electricity);
        favoriteItems.add(electricity);
        codeMap.put("#014", "10_S1_6");

        // "#015" is only in favoriteItems. Id 7 is never put, and mapCode("#015") returns null.
        CategoryItem biochemistry = new CategoryItem("#015", "化生", (byte) 1);
        favoriteItems.add(biochemistry);

        CategoryItem glass = new CategoryItem("#016", "玻璃", (byte) 1);
        itemsById.put(new  Integer(8), glass);
        favoriteItems.add(glass);
        codeMap.put("#016", "10_S1_8");

        CategoryItem paper = new CategoryItem("#009", "造紙", (byte) 1);
        itemsById.put(new  Integer(9), paper);
        listItems.add(paper);
        favoriteItems.add(paper);
        codeMap.put("#009", "10_S1_9");

        CategoryItem ironsteel = new CategoryItem("#017", "鋼鐵", (byte) 1);
        itemsById.put(new  Integer(10), ironsteel);
        favoriteItems.add(ironsteel);
        codeMap.put("#017", "10_S1_10");

        CategoryItem rubber = new CategoryItem("#018", "橡膠", (byte) 1);
        itemsById.put(new  Integer(11), rubber);
        favoriteItems.add(rubber);
        codeMap.put("#018", "10_S1_11");

        CategoryItem car = new CategoryItem("#019", "汽車", (byte) 1);
        itemsById.put(new  Integer(12), car);
        favoriteItems.add(car);
        codeMap.put("#019", "10_S1_12");

        // Id 13 is skipped: after id 12, the next id put is 14.
        CategoryItem construction = new CategoryItem("#006", "營建", (byte) 1);
        itemsById.put(new  Integer(14), construction);
        listItems.add(construction);
        favoriteItems.add(construction);
        codeMap.put("#006", "10_S1_14");

        CategoryItem shipping = new CategoryItem("#021", "航運", (byte) 1);
        itemsById.put(new  Integer(15), shipping);
        favoriteItems.add(shipping);
        codeMap.put("#021", "10_S1_15");

        CategoryItem optical = new CategoryItem("#022", "觀光", (byte) 1);
        itemsById.put(new  Integer(16), optical);
        favoriteItems.add(optical);
        codeMap.put("#022", "10_S1_16");

        CategoryItem finance = new CategoryItem("#010", "金融", (byte) 1);
        itemsById.put(new  Integer(17), finance);
        favoriteItems.add(finance);
        codeMap.put("#010", "10_S1_17");

        CategoryItem mass = new CategoryItem("#023", "百貨貿易", (byte) 1);
        itemsById.put(new  Integer(18), mass);
        favoriteItems.add(mass);
        codeMap.put("#023", "10_S1_18");

        // "#025" is stored at id 19 but is in no list and has no mapping, so findById(19) finds it
        // while mapCode("#025") returns null.
        CategoryItem aggregate = new CategoryItem("#025", "綜合", (byte) 1);
        itemsById.put(new  Integer(19), aggregate);

        CategoryItem other = new CategoryItem("#024", "其他", (byte) 1);
        itemsById.put(new Integer(20), other);
        favoriteItems.add(other);
        codeMap.put("#024", "10_S1_20");

        CategoryItem chemistrytype = new CategoryItem("#068", "化學", (byte) 1);
        itemsById.put(new Integer(21), chemistrytype);
        favoriteItems.add(chemistrytype);
        codeMap.put("#068", "10_S1_21");

        CategoryItem biotechmedical = new CategoryItem("#069", "生技醫療", (byte) 1);
        itemsById.put(new Integer(22), biotechmedical);
        favoriteItems.add(biotechmedical);
        codeMap.put("#069", "10_S1_22");

        CategoryItem oilelectricitycombustiongas = new CategoryItem("#070", "油電燃氣", (byte) 1);
        itemsById.put(new Integer(23), oilelectricitycombustiongas);
        favoriteItems.add(oilelectricitycombustiongas);
        codeMap.put("#070", "10_S1_23");

        CategoryItem semiconductor = new CategoryItem("#071", "半導體", (byte) 1);
        itemsById.put(new Integer(24), semiconductor);
        favoriteItems.add(semiconductor);
        codeMap.put("#071", "10_S1_24");

        CategoryItem computercircumference = new CategoryItem("#072", "電腦週邊", (byte) 1);
        itemsById.put(new Integer(25), computercircumference);
        favoriteItems.add(computercircumference);
        codeMap.put("#072", "10_S1_25");

        CategoryItem photoelectric = new CategoryItem("#073", "光電", (byte) 1);
        itemsById.put(new Integer(26), photoelectric);
        favoriteItems.add(photoelectric);
        codeMap.put("#073", "10_S1_26");

        CategoryItem communicationinternet = new CategoryItem("#074", "通訊網路", (byte) 1);
        itemsById.put(new Integer(27), communicationinternet);
        favoriteItems.add(communicationinternet);
        codeMap.put("#074", "10_S1_27");

        CategoryItem electrondiagram = new CategoryItem("#075", "電零組件", (byte) 1);
        itemsById.put(new Integer(28), electrondiagram);
        favoriteItems.add(electrondiagram);
        codeMap.put("#075", "10_S1_28");

        CategoryItem electronicpath = new CategoryItem("#076", "電子通路", (byte) 1);
        itemsById.put(new Integer(29), electronicpath);
        favoriteItems.add(electronicpath);
        codeMap.put("#076", "10_S1_29");

        CategoryItem informationservices = new CategoryItem("#077", "資訊服務", (byte) 1);
        itemsById.put(new Integer(30), informationservices);
        favoriteItems.add(informationservices);
        codeMap.put("#077", "10_S1_30");

        CategoryItem otherelectronics = new CategoryItem("#078", "其他電子", (byte) 1);
        itemsById.put(new Integer(31), otherelectronics);
        favoriteItems.add(otherelectronics);
        codeMap.put("#078", "10_S1_31");

        // "#091" jumps to id 91 after the run of ids from 21 to 31.
        CategoryItem marketnew = new CategoryItem("#091", "創新板", (byte) 1);
        itemsById.put(new Integer(91), marketnew);
        favoriteItems.add(marketnew);
        codeMap.put("#091", "10_S1_91");

        // Ids 34 to 37 follow the pattern of ids 74 to 77 in group two: a null code, stored by id
        // only.
        CategoryItem stockbulls = new CategoryItem(null, "市認購", (byte) 1);
        itemsById.put(new Integer(34), stockbulls);

        CategoryItem stockbears = new CategoryItem(null, "市認售", (byte) 1);
        itemsById.put(new Integer(35), stockbears);

        CategoryItem marketstocks = new CategoryItem(null, "市牛證", (byte) 1);
        itemsById.put(new Integer(36), marketstocks);

        CategoryItem marketbearstok = new CategoryItem(null, "市熊證", (byte) 1);
        itemsById.put(new Integer(37), marketbearstok);
    }
}
