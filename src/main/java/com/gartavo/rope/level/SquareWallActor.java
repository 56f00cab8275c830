/*
 * A static square wall that works like the rectangular one. Its drawn bounds come from the
 * region's width, its Box2D box has the template's body size centred on those bounds, and the
 * fixture's user data points back to the actor. reset depends on the body created by init, and the
 * rope catch keeps the first intersection and always accepts.
 */
package com.gartavo.rope.level;

import static com.gartavo.rope.constants.Constans.SCREEN_TO_BOX2D;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.gartavo.rope.level.core.BallActor;

public class SquareWallActor extends Wall implements BallActor.IRopeCatcher {
    private World world;
    private Body body;

    public SquareWallActor(World world, TextureRegion region){
        this.world = world;
        this.region = region;
    }

    @Override
    public void init(WallTemplate wallTemplate) {
        super.init(wallTemplate);

        // Both sides use the region's width, so the bounds are square whatever the region's height
        // is.
        setBounds(wallTemplate.x, wallTemplate.y, region.getRegionWidth(),region.getRegionWidth());
        createBody(wallTemplate.x,wallTemplate.y,wallTemplate.bodyWidth,wallTemplate.bodyHeight);
    }

    private void createBody(float x, float y,float bodyWidth,float bodyHeight){
        //像素坐标转换为物理世界坐标
        Vector2 position = new Vector2(getWidth()/2 + x, getHeight()/2 + y).mul(SCREEN_TO_BOX2D);

        //创建一个body定义
        final BodyDef bodyDef = new BodyDef();
        //设定成静态的
        bodyDef.type = BodyDef.BodyType.StaticBody;
        //设定坐标位置
        bodyDef.position.set(position);
        //设定的body加入到世界之中
        body = world.createBody(bodyDef);

        //创建一个定义好boxshape
        PolygonShape polygonShape = new PolygonShape();
        // The half-extents come from the template's body size, not from the drawn bounds, so the
        // collision box can be a different size from the texture.
        polygonShape.setAsBox(bodyWidth * SCREEN_TO_BOX2D / 2, bodyHeight * SCREEN_TO_BOX2D / 2);
        //设置fixture定义
        final FixtureDef fixtureDef = new FixtureDef();
        //设置fixture的形状
        fixtureDef.shape = polygonShape;
        //设置fixture的密度
        fixtureDef.density = 0f;
        //在身体中设置fixture的定义
        final Fixture fixture = body.createFixture(fixtureDef);
        //释放shape
        polygonShape.dispose();

        //设置他的自定义数据为这个Actor对象
        fixture.setUserData(this);
    }

    @Override
    public void reset(WallTemplate wallTemplate) {
        super.reset(wallTemplate);
        setBounds(wallTemplate.x, wallTemplate.y, getWidth(),getHeight());
        resetBody( wallTemplate.x,wallTemplate.y);
    }

    private void resetBody(float x, float y){
        // The new centre is computed from the new position and the size kept from init.
        Vector2 position = new Vector2(getWidth()/2 + x, getHeight()/2 + y).mul(SCREEN_TO_BOX2D);
        body.setTransform(position, body.getAngle());
    }

    @Override
    public void draw(SpriteBatch spriteBatch, float parentAlpha) {
        // Draws the region stretched to the actor's bounds; parentAlpha is not used.
        spriteBatch.draw(region,getX(), getY(), getWidth(), getHeight());
    }

    @Override
    public Vector2 firstStageCatchRope(Fixture fixture, Vector2 charLastPlace,Vector2 intersection1) {
        // The catch point is the first intersection, unchanged.
        return intersection1;
    }


    @Override
    public boolean secondStageCatchRope(Fixture fixture) {
        return true;
    }
}
