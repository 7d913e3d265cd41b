/*
 * The constructor builds a login handler from the accounts and one handler per dw namespace, all
 * sharing the given store. The module then gives Vysper one namespace dictionary per handler and
 * lists every one of these namespaces, login included, as a feature in server service discovery.
 * Routing and discovery both read the same handlers list, so a handler added in the constructor is
 * routed and advertised together.
 */
package com.gardefen.andriod.standin;

import java.util.ArrayList;
import java.util.List;

import org.apache.vysper.xmpp.modules.DefaultDiscoAwareModule;
import org.apache.vysper.xmpp.modules.servicediscovery.management.Feature;
import org.apache.vysper.xmpp.modules.servicediscovery.management.InfoElement;
import org.apache.vysper.xmpp.modules.servicediscovery.management.InfoRequest;
import org.apache.vysper.xmpp.modules.servicediscovery.management.ServerInfoRequestListener;
import org.apache.vysper.xmpp.protocol.HandlerDictionary;
import org.apache.vysper.xmpp.protocol.NamespaceHandlerDictionary;

/**
 * Stand-in for the maker's XMPP/HTTP server: the registry of the maker's dw:* namespaces. Each
 * namespace is one DwHandler over the one store; a new namespace is one new DwHandler class and
 * one line in the constructor. dw:user:login is registered here too, but is not a DwHandler:
 * it has to be a registration handler (see UserLoginHandler).
 */
public class DwModule extends DefaultDiscoAwareModule implements ServerInfoRequestListener {

	private final List<DwHandler> handlers = new ArrayList<DwHandler>();

	private final UserLoginHandler loginHandler;

	public DwModule(StandInStore store, StandInAccounts accounts) {
		loginHandler = new UserLoginHandler(accounts);
		handlers.add(new UserProfileHandler(store));
		handlers.add(new MerchantPlaceHandlers.Outlets(store));
		handlers.add(new MerchantPlaceHandlers.Union(store));
		handlers.add(new MerchantPlaceHandlers.Magazine(store));
		handlers.add(new MerchantPlaceHandlers.Promotion(store));
		handlers.add(new PlaceCheckinHandlers.Checkin(store));
		handlers.add(new PlaceCheckinHandlers.Visitors(store));
		handlers.add(new PlaceCheckinHandlers.Manor(store));
		handlers.add(new PlaceCheckinHandlers.Checkins(store));
		handlers.add(new UserStatsHandler(store));
		handlers.add(new UserShareHandler(store));
		handlers.add(new CacheDateHandler(store));
		handlers.add(new MerchantInfoHandler(store));
		handlers.add(new MerchantDiscountHandler(store));
		handlers.add(new DiscountDetailsHandler(store));
		handlers.add(new UserPrizeListHandler(store));
		handlers.add(new MerchantPrizeHandler(store));
		handlers.add(new UserPrizedHandler(store));
		handlers.add(new DrawPrizeHandler(store));
		handlers.add(new MerchantQueueHandler(store));
		handlers.add(new UserDynamicHandler(store));
		handlers.add(new SystemVersionHandler(store));
		handlers.add(new UserVipHandler(store));
		handlers.add(new RosterListHandler(store));
		handlers.add(new UserSearchHandler(store));
		handlers.add(new UserContactHandler(store));
		handlers.add(new UserRecommendHandler(store));
		handlers.add(new DeleteOperateHandler(store));
		handlers.add(new ShareRecordHandler(store));
		handlers.add(new UserExtHandlers.Provider(store));
		handlers.add(new UserExtHandlers.Friends(store));
		handlers.add(new UserExtHandlers.Invite(store));
		handlers.add(new UserUploadVipHandler(store));
		handlers.add(new UserVipQueryOnlyHandler(store));
		handlers.add(new MerchantCategoryListHandler(store));
		handlers.add(new UserBindingHandlers.Binding(store));
		handlers.add(new UserBindingHandlers.Confirm(store));
		handlers.add(new UserBindingHandlers.Cancel(store));
		handlers.add(new MerchantVipHandler(store));
		handlers.add(new VipInfoHandler(store));
		handlers.add(new UserAskVipHandler(store));
		handlers.add(new UserBindVipHandler(store));
		handlers.add(new VipCategoryHandler(store));
		handlers.add(new MerchantHotVipHandler(store));
		handlers.add(new ArMerchantRoomsHandler(store));
		handlers.add(new ArMerchantGamesHandler(store));
		handlers.add(new ArGameInfoHandler(store));
		handlers.add(new ArUserGameHandler(store));
		handlers.add(new ArSymbolsHandler(store));
	}

	@Override
	public String getName() {
		return "dw namespaces (stand-in)";
	}

	@Override
	public String getVersion() {
		return "1";
	}

	@Override
	protected void addHandlerDictionaries(List<HandlerDictionary> dictionary) {
		dictionary.add(new NamespaceHandlerDictionary(UserLoginHandler.NAMESPACE, loginHandler));
		for (DwHandler handler : handlers) {
			dictionary.add(new NamespaceHandlerDictionary(handler.getNamespace(), handler));
		}
	}

	@Override
	protected void addServerInfoRequestListeners(List<ServerInfoRequestListener> listeners) {
		listeners.add(this);
	}

	public List<InfoElement> getServerInfosFor(InfoRequest request) {
		List<InfoElement> infos = new ArrayList<InfoElement>();
		infos.add(new Feature(UserLoginHandler.NAMESPACE));
		for (DwHandler handler : handlers) {
			infos.add(new Feature(handler.getNamespace()));
		}
		return infos;
	}
}
