package com.dranoto.mod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.GameHost;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.BeforeEach;

/** Each test starts a game on the stand-in host with the mod loaded and the player Dev logged in. */
public abstract class GameTest {
    protected final List<String> out = new ArrayList<>();
    protected GameHost game;
    protected ServerPlayer player;

    @BeforeEach
    void start() throws ReflectiveOperationException {
        game = new GameHost(out::add);
        player = game.login("Dev");
    }
}
