/*
 * Lays out the level procedurally, one horizontal zone at a time, as the player moves forward.
 * updateBuildSign starts buildZone, which alternates ground stretches and floorless gaps until at
 * least build_max_width of new track exists. Each stretch or gap passes the space above it to
 * buildMidair. buildMidair places walls from left to right through buildWall and records the x
 * spans of ARC walls. The stretches between those spans go to buildProp, which fills them with
 * random diamond groups. Everything placed is sent to the shared Level, and buildedSign, the only
 * state kept between calls, marks where the next zone begins.
 */
package com.gartavo.rope.level;

import static com.gartavo.rope.constants.Constans.*;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**************************************************************************************************************
        【 TUTORIAL of Level 】
		
		总共有四种类型的墙，ARC,CIRCLE,SQUARE,RECT.
		每次触发生成后，循环生成区块，直到生成的长度超过build_max_width。

		 	buildGround():	 生成一段地板，地板上方的空间由buildMidair()来负责生成。
		 	buildJump():	 生成一段没有地板的空隙，迫使玩家进行跳跃操作。
 			buildMidair():	 在给定的区域内随机生成随机类型的墙，并在墙以外的区段生成道具。
 			buildWall():	 返回{占据的宽度, ARC的起点, ARC的终点}，不是ARC时后两项为0。
 			
**************************************************************************************************************/
public class LevelGenerator {

    /*************************************************
        ********************** 类型常量声明 **********************
     *************************************************/
    public final static int DIAMOND_GROUP1 = 1;
    /**
     * Group ids 1 to 6 are the indexes getRandomGroup loops over; each id picks a width, a height
     * and a diamond layout below.
     */
    public final static int DIAMOND_GROUP2 = 2;
    public final static int DIAMOND_GROUP3 = 3;
    public final static int DIAMOND_GROUP4 = 4;
    public final static int DIAMOND_GROUP5 = 5;
    public final static int DIAMOND_GROUP6 = 6;
    /*************************************************
     ********************** 参数配置 **********************
     *************************************************/  
    public final static float WALL_ANTICLOCKWISE_PROBABILITY = 0.8f;
    /**
     * Compared against MathUtils.random() in [0,1), so roughly 40% of normal-level ground
     * stretches take the shorter length range.
     */
    public final static float JUMP_PROBABILITY = 0.4f;  //生成jump的概率
    /*************************************************
     ********************** 高宽配置 **********************
     *************************************************/
    private final static float PROP_MIN_HEIGHT = 95f;
    /**
     * Diamond groups are placed with their bottom between these two heights, so a group's top
     * never rises above PROP_MAX_HEIGHT.
     */
    private final static float PROP_MAX_HEIGHT = 245f;
    private final static float WALL_MIN_HEIGHT = 245f;
    private final static float WALL_MAX_HEIGHT = 400f;

    /**
     * Only ARCWALL_MIN_HEIGHT is read; ARC walls take their upper limit from WALL_MAX_HEIGHT.
     */
    private final static float ARCWALL_MAX_HEIGHT = 400f;
    private final static float ARCWALL_MIN_HEIGHT = 95f;

    /**
     * Minimum horizontal length added per buildZone call; the real length can be larger, because
     * the last ground and gap are never cut short.
     */
    private static float build_max_width = 800f;
    private static float levelHeight = 480f;

    /**
     * X coordinate where generated content ends; it only moves forward.
     */
    private float buildedSign = 0;
    private Level level;
    public LevelGenerator(Level level){
        this.level = level;
    }

    /**
     * Builds at most one zone per call, so if the sign gets more than a zone ahead, later calls
     * keep building until buildedSign passes it.
     */
    public void updateBuildSign(float updatedSign, boolean isHardLevel){
        if(updatedSign > buildedSign) {
            buildedSign = buildZone(buildedSign,isHardLevel);
        }
    }

    /**
     * Each pass adds one ground stretch followed by one gap, so a zone always ends with a gap. The
     * loop stops as soon as the end reaches buildStart + build_max_width, and it returns that end,
     * which is usually past it.
     */
    private float buildZone(float buildStart, boolean isHardLevel){
        float currentBuildStart = buildStart;
        float proposedBuildEnd = buildStart + build_max_width;
        while (currentBuildStart < proposedBuildEnd) {
            currentBuildStart = buildGround(currentBuildStart,0f,isHardLevel);//生成一段地板
            currentBuildStart = buildJump(currentBuildStart,0f);//生成一段没有地板的空隙，迫使玩家进行跳跃操作。
        }

        return currentBuildStart;
    }

    private float buildGround(float buildStart, float buildBottom, final boolean isHardLevel){
        int groundBlockNum;   //区块数
        if(isHardLevel) {
            // MathUtils.random(int,int) includes both bounds, so hard levels get 56 to 64 blocks;
            // the normal branches give 10 to 24 or 32 to 40.
            groundBlockNum = MathUtils.random(8,16) + 48;
        } else {
            final boolean shouldBuildJump = getProbabilityRandom(JUMP_PROBABILITY);
            if(shouldBuildJump){
                groundBlockNum = MathUtils.random(2,16) + 8;
            }else{
                groundBlockNum = MathUtils.random(8,16) + 24;
            }
        }
        // The floor is one tile thick, and the midair region starts right on top of it.
        int groundHeightNum = 1;
        final float groundWidth = groundBlockNum * TILE_WIDTH; //每个tile的width就是50px
        final float groundHeight = groundHeightNum * TILE_HEIGHT; //每个tile的height就是30px

        //Add ground
        level.addGround(buildStart,buildBottom,groundBlockNum,groundHeightNum);
        //Build MidAir
        buildMidair(buildStart,buildBottom + groundHeight,groundWidth,levelHeight - groundHeight,false);
        return buildStart + groundWidth;//返回区块的结束点
    }

    /**
     * Adds no ground. It only spends 4 to 9 tile widths of x and fills the air above, so the
     * player has to cross the empty stretch.
     */
    private float buildJump(float buildStart, float buildBottom){
        float jumpWidth = MathUtils.random(4,9) * TILE_WIDTH;//生成一个50的倍数的width
        float jumpHeight = TILE_HEIGHT; //每个tile的height就是30px

        // Passing true makes buildWall use its shorter gap range before each wall over the jump.
        buildMidair(buildStart,buildBottom + jumpHeight,jumpWidth,levelHeight - jumpHeight,true);

        return buildStart+jumpWidth;
    }

    /**
     * Moves offsetWidth forward by whatever each buildWall call uses up. When no further wall
     * fits, buildWall reports the whole remaining width, which ends the loop at the region's end.
     * wallRegionArr always ends up as start, then pairs of ARC start and end, then end: an even
     * count whose consecutive pairs are the stretches with no ARC wall.
     */
    private float buildMidair(float buildStart, float buildBottom, float buildWidth, float buildHeight,boolean shouldBuildJump){
        Array<Float> wallRegionArr = new Array<Float>();//保存墙壁的X轴坐标，主要是为了后期生成钻石时，那些区段内不应该有钻石。
        wallRegionArr.add(buildStart);//一定需要在这边添加起始点信息。

        float offsetWidth = 0f;//每次生成wall的水平偏移量
        while (offsetWidth < buildWidth) {
            // Only the width still left is passed on, so each wall is checked against what
            // remains, not against the whole region.
            float[] wallInfo = buildWall(buildStart + offsetWidth,buildBottom,buildWidth - offsetWidth,buildHeight,shouldBuildJump);

            offsetWidth += wallInfo[0];
            // A zero in slot 1 means the wall was not an ARC (or none was placed), so only ARC
            // spans are kept out of diamond placement.
            if (wallInfo[1] != 0f){
                wallRegionArr.add(wallInfo[1]);
                wallRegionArr.add(wallInfo[2]);
            }
        }

        //这里一定要要加入结束点，否则可能在最后取不出Prop空间了。并且，这边一定要是buildStart+buildWidth，不能是buildStart+offsetWidth
        wallRegionArr.add(buildStart + buildWidth);

        buildProp(wallRegionArr);//在墙以外的区段生成一些道具。

        // The callers do not use the return value.
        return buildStart+offsetWidth;
    }

    /**
     * Places at most one wall after a random horizontal gap and returns {used width, ARC start x,
     * ARC end x}. On any of the three early exits it returns the full remaining width, which makes
     * buildMidair stop.
     */
    private float[] buildWall(float buildStart, float buildBottom, float buildWidth, float buildHeight,boolean shouldBuildJump){
        float wallBlockNum;
        if (shouldBuildJump){
            // This gives a gap of 71.5 to 97.5 px over jumps, and 97.5 to 325 px otherwise.
            wallBlockNum = MathUtils.random(1.1f,1.5f) * 65f;
        }else{
            wallBlockNum = MathUtils.random(1.5f,5f) * 65f;
        }

        float offsetX = wallBlockNum;//这堵墙距离本次生成起点的X轴间距
        // If the gap alone already runs past the region, no wall is placed and the rest of the
        // region is used up.
        if (offsetX > buildWidth){
            float[] wallInfo = new float[]{buildWidth,0f,0f};//无论是否生成墙，都要返回占据的空间
            return wallInfo;
        }

        // Only types that fit strictly inside the width left after the gap, and inside the height,
        // are offered. null means none fits.
        WallFactory.WallType wallType = getRandomWallType(buildWidth - offsetX, buildHeight);
        if(wallType == null){
            float[] wallInfo = new float[]{buildWidth,0f,0f};//无论是否生成墙，都要返回占据的空间
            return wallInfo;
        }

        float currentWallWidth = 0f;
        float currentWallHeight = 0f;
        switch (wallType){
            case SQUARE:
                currentWallWidth = SQUARE_WALL_WIDTH;
                currentWallHeight = SQUARE_WALL_HEIGHT;
                break;
            case RECT:
                currentWallWidth = RECT_WALL_WIDTH;
                currentWallHeight = RECT_WALL_HEIGHT;
                break;
            case CIRCLE:
                currentWallWidth = CIRCLE_WALL_WIDTH;
                currentWallHeight = CIRCLE_WALL_HEIGHT;
                break;
            case ARC:
                currentWallWidth = ARC_WALL_WIDTH;
                currentWallHeight = ARC_WALL_HEIGHT;
        }

        // If the wall would run past the region's right edge, the region is closed without placing
        // it.
        if (offsetX + currentWallWidth > buildWidth){
            float[] wallInfo = new float[]{buildWidth,0f,0f};//无论是否生成墙，都要返回占据的空间
            return wallInfo;
        }

        float wallX = buildStart + offsetX;

        float minWallHeight = 0f;
        float maxWallHeight = 0f;
        // Non-ARC walls sit at least WALL_MIN_HEIGHT above the region bottom; ARC walls can go as
        // low as ARCWALL_MIN_HEIGHT.
        if (wallType != WallFactory.WallType.ARC) {
            minWallHeight = buildBottom + WALL_MIN_HEIGHT;
            maxWallHeight = WALL_MAX_HEIGHT - currentWallHeight;//此处特地减一个height，保证墙不超出最大高度

        }else{
            //ARC使用更低的最小高度
            minWallHeight = buildBottom + ARCWALL_MIN_HEIGHT;
            maxWallHeight = WALL_MAX_HEIGHT - currentWallHeight;
        }

        // The wall's bottom y is chosen uniformly between the two limits.
        float wallY = MathUtils.random(minWallHeight,maxWallHeight);

        WallTemplate wallTemplate = null;
        switch (wallType){
            case SQUARE:
                wallTemplate = new WallTemplate(wallX,wallY,SQUARE_WALL_BODY_WIDTH,SQUARE_WALL_BODY_HEIGHT,WallFactory.WallType.SQUARE);
                break;
            case RECT:
                wallTemplate = new WallTemplate(wallX,wallY,RECT_WALL_BODY_WIDTH,RECT_WALL_BODY_HEIGHT,WallFactory.WallType.RECT);
                break;
            case CIRCLE:
                float circleWidth = CIRCLE_WALL_BODY_RADIUS;
                boolean isAntiClockWise = getRandomRotate(WALL_ANTICLOCKWISE_PROBABILITY);
                wallTemplate = new WallTemplate(wallX,wallY,circleWidth,isAntiClockWise,WallFactory.WallType.CIRCLE);
                break;
            case ARC:
                float arcWidth = ARC_WALL_BODY_RADIUS;
                // The ARC flag is drawn with the same 0.8 probability used for circle direction.
                boolean isBigArc = getRandomRotate(WALL_ANTICLOCKWISE_PROBABILITY);
                wallTemplate = new WallTemplate(wallX,wallY,arcWidth,isBigArc,WallFactory.WallType.ARC);
                break;
        }
        // Every one of the four types is added to the level here.
        switch (wallType){
            case SQUARE:
            case RECT:
            case CIRCLE:
            case ARC:
                level.addWall(wallTemplate);
                break;
        }

        // The used width counts the gap plus the wall, so the next wall starts right after this
        // one.
        float[] wallInfo;
        if (wallType != WallFactory.WallType.ARC){
            wallInfo = new float[]{offsetX + currentWallWidth,0f,0f};//返回占据的空间
        }else{
            wallInfo = new float[]{offsetX + currentWallWidth,wallX,wallX + currentWallWidth};//返回占据的空间,以及ARC的两个end point,这边是为了之后的Prop生成
        }
        return wallInfo;
    }

    /*
         TUTORIAL of Random WallTYPE
          从能放进给定宽高区域内的墙类型中随机选择一种，没有合适的类型时返回null。
     */

    private WallFactory.WallType getRandomWallType(float wallWidth, float wallHeight){
        // Each check uses strict greater-than on both dimensions, so a type only qualifies if the
        // region is larger than it both ways.
        final Array<WallFactory.WallType> wallArr = new Array<WallFactory.WallType>();

        if (wallWidth > SQUARE_WALL_WIDTH && wallHeight > SQUARE_WALL_HEIGHT) wallArr.add(WallFactory.WallType.SQUARE);
        if (wallWidth > RECT_WALL_WIDTH && wallHeight > RECT_WALL_HEIGHT) wallArr.add(WallFactory.WallType.RECT);
        if (wallWidth > CIRCLE_WALL_WIDTH && wallHeight > CIRCLE_WALL_HEIGHT) wallArr.add(WallFactory.WallType.CIRCLE);
        if (wallWidth > ARC_WALL_WIDTH && wallHeight > ARC_WALL_HEIGHT) wallArr.add(WallFactory.WallType.ARC);

        return wallArr.size == 0 ? null : getRandomWallType(wallArr);
    }

    /**
     * Picks uniformly; the caller guarantees the array is not empty.
     */
    private WallFactory.WallType getRandomWallType(Array<WallFactory.WallType> wallArr){
        int randomIndex = MathUtils.random(0, wallArr.size - 1);
        return wallArr.get(randomIndex);
    }

    /**
     * MathUtils.random() is in [0,1), so a probability of 0.8 gives true about 80% of the time.
     */
    private boolean getRandomRotate(float probability){
        float probabilityValue = MathUtils.random();

        return probabilityValue <= probability;
    }

    /**
     * Same test as getRandomRotate, used for the ground-length choice.
     */
    private boolean getProbabilityRandom(float probability){
        float probabilityValue = MathUtils.random();

        return probabilityValue <= probability;
    }

    /*************************************************
     ********************** 定义生成DIAMOND的相关变量与函数 **********************
     *************************************************/
    private void buildProp(Array<Float> wallRegionArr){
        // Reads the boundary list in pairs (start, end), skipping over each ARC span. The list
        // always has an even length, so i+1 is always in range.
        for(int i=0; i<wallRegionArr.size; i+=2){
            buildProp(wallRegionArr.get(i),wallRegionArr.get(i+1));
        }
    }

    private void buildProp(float regionStart, float regionEnd){
        float temp;
        temp = regionStart;
        // Fills the region with groups one after another until buildDiamond reports that the
        // region is used up.
        while (temp < regionEnd){
            temp = buildDiamond(temp,regionEnd);
        }
    }

    private float buildDiamond(float regionStart, float regionEnd){
        // Leaves 162.5 to 390 px of empty space before each group.
        float step = MathUtils.random(2.5f,6f)*65f;//钻石组前随机留出的间距

        //剩余空间不足以留出间距时，结束这一段
        if (regionStart + step > regionEnd){
            return regionEnd;
        }

        // The group has to fit into what is left after the gap; -1 means none fits, and the region
        // is closed.
        int groupIndex = getRandomGroup(regionEnd - regionStart - step);
        if(groupIndex == -1) return regionEnd;

        float groupHeight = getDiamondGroupHeight(groupIndex);
        regionStart = regionStart + step;
        float maxHeight = PROP_MAX_HEIGHT;
        float minHeight = PROP_MIN_HEIGHT;
        // For example, group 2 (height 135) gets a bottom y between 95 and 245 - 135 = 110.
        float startY = MathUtils.random(minHeight, maxHeight - groupHeight);
        buildDiamondGroup(regionStart,startY,groupIndex);

        // The next group's gap starts right after this group's declared width.
        return regionStart + getDiamondGroupWidth(groupIndex);
    }

    /*************************************************
     ********************** 定义生成DIAMONDGROUP相关变量与函数 **********************
     *************************************************/
    private int getRandomGroup(float regionWidth){
        Array<Integer> groupIndexArr = new Array<Integer>();

        // Tries every group id and keeps those strictly narrower than the region. For example, 100
        // px leaves only groups 2 and 3 (90 px).
        for (int i=1;i<=6;i++){
            float groupWidth = getDiamondGroupWidth(i);
            if (regionWidth > groupWidth)
                groupIndexArr.add(i);
        }

        int minIndex = 0;
        int groupIndexArrSize = groupIndexArr.size;
        // Picks uniformly among the groups that fit, or returns -1 when the list is empty.
        return groupIndexArrSize == 0 ? -1 : groupIndexArr.get(MathUtils.random(minIndex, groupIndexArrSize - 1));
    }

    /**
     * Horizontal space reserved for each group id. It decides both fitting and where the next
     * group starts.
     */
    private float getDiamondGroupWidth(int groupIndex){
        float width;
        switch (groupIndex){
            case DIAMOND_GROUP1:
                width = 135f;
                break;
            case DIAMOND_GROUP2:
                width = 90f;
                break;
            case DIAMOND_GROUP3:
                width = 90f;
                break;
            case DIAMOND_GROUP4:
                width = 135f+45f;
                break;
            case DIAMOND_GROUP5:
                width = 135f;
                break;
            case DIAMOND_GROUP6:
                width = 135f;
                break;
            // Unknown ids get a width larger than any region, so they could never fit.
            default:
                width = 10000f;
                break;
        }
        return width;
    }

    /**
     * Vertical space for each group id, used to keep the group's top within PROP_MAX_HEIGHT.
     */
    private float getDiamondGroupHeight(int groupIndex){
        float height;
        switch (groupIndex){
            case DIAMOND_GROUP1:
                height = 90f;
                break;
            case DIAMOND_GROUP2:
                height = 135f;
                break;
            case DIAMOND_GROUP3:
                height = 90f;
                break;
            case DIAMOND_GROUP4:
                height = 45f;
                break;
            case DIAMOND_GROUP5:
                height = 135f;
                break;
            case DIAMOND_GROUP6:
                height = 135f;
                break;
            default:
                height = 10000f;
                break;
        }
        return height;
    }

    private void buildDiamondGroup(float originX, float originY, int groupIndex){
        Array<Vector2> positions = getDiamondPositions(originX, originY,groupIndex);

        // Unknown group ids produce no diamonds.
        if(positions == null) return;

        for (int i=0;i<positions.size;i++){
            addDiamond(positions.get(i));
        }
    }

    private void addDiamond(Vector2 position){
        PropTemplate propTemplate = new PropTemplate(position.x,position.y, DIAMOND_ANIM_WIDTH, DIAMOND_ANIM_HEIGHT, DIAMOND_BODY_WIDTH, DIAMOND_BODY_HEIGHT,PropFactory.PropType.Diamond);
        level.addProp(propTemplate);
    }

    /**
     * Diamonds are spaced 32 px apart in x and 47 px apart in y from the group's lower-left
     * origin.
     */
    private Array<Vector2> getDiamondPositions(float originX, float originY, int groupIndex){
        Array<Vector2> diamondPosArr = new Array<Vector2>();
        int xlen,ylen;
        switch (groupIndex){
            case DIAMOND_GROUP1:
                xlen = 3;
                ylen = 2;
                // Group 1 is a grid 3 wide and 2 high with 6 diamonds; groups 2 to 4 use the same
                // loop with different sizes.
                for (int i=0;i<xlen;i++){
                    for (int j=0;j<ylen;j++){
                        diamondPosArr.add(new Vector2(originX + 32f*i, originY + 47f*j));
                    }
                }
                break;
            case DIAMOND_GROUP2:
                xlen = 2;
                ylen = 3;
                for (int i=0;i<xlen;i++){
                    for (int j=0;j<ylen;j++){
                        diamondPosArr.add(new Vector2(originX + 32f*i, originY + 47f*j));
                    }
                }
                break;
            case DIAMOND_GROUP3:
                xlen = 2;
                ylen = 2;
                for (int i=0;i<xlen;i++){
                    for (int j=0;j<ylen;j++){
                        diamondPosArr.add(new Vector2(originX + 32f*i, originY + 47f*j));
                    }
                }
                break;
            case DIAMOND_GROUP4:
                xlen = 4;
                ylen = 1;
                for (int i=0;i<xlen;i++){
                    for (int j=0;j<ylen;j++){
                        diamondPosArr.add(new Vector2(originX + 32f*i, originY + 47f*j));
                    }
                }
                break;
            case DIAMOND_GROUP5:
                // Group 5 is a rising diagonal: each diamond moves one column right and one row
                // up.
                xlen = 3;
                for (int i=0;i<xlen;i++){
                    diamondPosArr.add(new Vector2(originX + 32f*i, originY + 47f*i));
                }
                break;
            case DIAMOND_GROUP6:
                // Group 6 is the mirror of group 5, falling from top-left to bottom-right.
                diamondPosArr.add(new Vector2(originX + 0f, originY + 47f*2f));
                diamondPosArr.add(new Vector2(originX + 32f, originY + 47f));
                diamondPosArr.add(new Vector2(originX + 32f*2f, originY + 0f));
                break;
            default:
                diamondPosArr = null;
                break;
        }

        return diamondPosArr;
    }
}
